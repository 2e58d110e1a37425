// Stand-in for the Unity engine's player: no engine runs here. Messages meant for Unity's scripts are
// written to the log under the tag "Unity", where a run or a test reads them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
