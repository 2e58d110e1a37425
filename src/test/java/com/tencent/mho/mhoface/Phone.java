package com.tencent.mho.mhoface;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tencent.wlogin.SignInService;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** The phone that the app runs on: the share apps on it, and what reaches Unity and other apps. */
class Phone {

    /** Puts the named apps (qq, qzone, weixin, weibo) on the phone, with their share activities. */
    static void install(String... names) {
        for (String name : names) {
            switch (name) {
                case "qq":
                    installApp("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
                    break;
                case "qzone":
                    installApp("com.qzone", "com.qzone.ShareActivity");
                    break;
                case "weixin":
                    // weixin gets two share activities, one for a chat and one for moments.
                    installApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    break;
                case "weibo":
                    installApp("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                    break;
                default:
                    // Unknown names throw, so a misspelled -Dapps fails at once.
                    throw new IllegalArgumentException("no app " + name);
            }
        }
    }

    /** Installs a package whose activities take text and pictures sent to them. */
    static void installApp(String packageName, String... activities) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager shadow = shadowOf(pm);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadow.installPackage(info);
        for (String activity : activities) {
            ComponentName component = new ComponentName(packageName, activity);
            // Gives each activity a label without needing package resources.
            shadow.addActivityIfNotPresent(component).nonLocalizedLabel = activity;
            // Both text and image filters, so ACTION_SEND queries for either type find the
            // activity.
            for (String type : new String[] {"text/plain", "image/*"}) {
                shadow.addIntentFilterForActivity(component, IntentFilter.create(Intent.ACTION_SEND, type));
            }
        }
    }

    /** Messages sent to Unity so far, each as "gameObject.method: message". */
    static List<String> unity() {
        // Running the main looper first logs messages that are still posted.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastUnity() {
        List<String> messages = unity();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The last picture code that the sign-in stand-in drew, or "". */
    static String pictureCode() {
        String code = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SignInService.TAG)) {
            // Takes the last word of each line; the loop keeps the newest, e.g. "drew AB12" gives
            // "AB12".
            code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        return code;
    }

    /** The next app or activity opened, or null. */
    static Intent opened() {
        // Each call removes the intent it returns, so repeated calls walk through all opened
        // activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
