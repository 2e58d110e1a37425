// Stand-in for the QQ SDK: a share opens the QQ app (package com.tencent.mobileqq) for a result, with
// the share's Bundle as extras. QQ answers through the activity's onActivityResult: RESULT_OK, or
// RESULT_CANCELED, or another code with EXTRA_ERROR_MESSAGE. Either onActivityResult or
// onActivityResultData hands that answer to the share's listener, once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_SHARE_TO_QQ = 0x5101;
    public static final int REQUEST_SHARE_TO_QZONE = 0x5102;
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private static final Map<Integer, IUiListener> shares = new HashMap<Integer, IUiListener>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_SHARE_TO_QQ);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_SHARE_TO_QZONE);
    }

    private void share(Activity activity, Bundle params, final IUiListener listener, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            activity.runOnUiThread(() -> listener.onError(new UiError("QQ is not installed")));
            return;
        }
        synchronized (shares) {
            shares.put(requestCode, listener);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appId", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return onActivityResultData(requestCode, resultCode, data, null);
    }

    /** Returns whether the answer belonged to a share; the share's own listener hears it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        // This stub never reads the listener argument. In the QQ SDK, that listener is the one
        // that hears the answer.
        IUiListener share;
        synchronized (shares) {
            share = shares.remove(requestCode);
        }
        if (share == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            share.onComplete(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            share.onCancel();
        } else {
            String why = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
            share.onError(new UiError(why != null ? why : "QQ answered " + resultCode));
        }
        return true;
    }
}
