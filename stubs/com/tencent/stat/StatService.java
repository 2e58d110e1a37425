// Stand-in for the analytics SDK: each call logs under the tag "StatService" what it would report;
// nothing is sent.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static final String TAG = "StatService";

    /**
     * This stub ignores appKey and never throws, whereas the analytics SDK throws MtaSDkException
     * when it cannot start.
     */
    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        Log.i(TAG, "started " + context.getPackageName() + " sdk " + sdkVersion
                + " strategy " + StatConfig.getStatSendStrategy());
        return true;
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "error " + error);
    }

    public static void reportQQ(Context context, String qq) {
        Log.i(TAG, "qq " + qq);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
