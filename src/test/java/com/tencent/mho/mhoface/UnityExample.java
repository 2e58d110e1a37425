package com.tencent.mho.mhoface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part. Android starts MainActivity on a phone that has the apps named in -Dapps
 * (qq, qzone, weixin, weibo); then the MainActivity methods named in -Dcalls are called in order,
 * "name" or "name:string", separated by ";". In a string, {code} stands for the last picture code
 * that the sign-in stand-in drew. Each message to Unity, app opened and toast is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    private int unitySeen;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        String apps = System.getProperty("apps", "");
        // "".split(",") gives [""], which Phone.install would reject, so an empty -Dapps installs
        // nothing.
        if (!apps.isEmpty()) {
            Phone.install(apps.split(","));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String call : System.getProperty("calls", "").split(";")) {
            // Empty pieces come from an empty -Dcalls or a trailing ";".
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // Splitting at the first colon lets the argument hold colons: "login:10001|pw" calls
            // login with "10001|pw".
            int colon = call.indexOf(':');
            if (colon < 0) {
                MainActivity.class.getMethod(call).invoke(activity);
            } else {
                // {code} is filled just before each call, so it picks up a code drawn by an
                // earlier call.
                String arg = call.substring(colon + 1).replace("{code}", Phone.pictureCode());
                MainActivity.class.getMethod(call.substring(0, colon), String.class).invoke(activity, arg);
            }
            // Runs posted work so its messages and toasts are printed with this call.
            shadowOf(Looper.getMainLooper()).idle();
            printNews();
        }
    }

    private void printNews() {
        List<String> unity = Phone.unity();
        for (String message : unity.subList(unitySeen, unity.size())) {
            System.out.println("Unity " + message);
        }
        // Remembers how many were printed, so each call prints only new messages.
        unitySeen = unity.size();
        for (Intent intent = Phone.opened(); intent != null; intent = Phone.opened()) {
            System.out.println("opened " + intent);
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? Arrays.<String>asList() : extras.keySet()) {
                Object value = extras.get(key);
                System.out.println("    " + key + " = "
                        + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
            }
        }
        // Only the latest toast prints, even if several showed since the last call.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
