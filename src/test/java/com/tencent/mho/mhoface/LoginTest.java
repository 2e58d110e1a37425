/*
 * Drives MainActivity's sign-in methods under Robolectric and checks the messages that reach
 * Unity, read back through Phone. A login string is "account|password", or "account|password|code"
 * to answer a picture request. The controller field lets a test stop and restart the same
 * activity, which shows that answers wait until the activity is back.
 */
package com.tencent.mho.mhoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mhoapp.common.converter.BitmapString;
import com.tencent.wlogin.SignInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Only this prefix is checked; the text after it is not compared.
     */
    private static final String SIGNED_IN = "ExtendManager.uploadUnityLogic: 10001|@";
    /**
     * A failure ends with exactly this message.
     */
    private static final String FAILED = "ExtendManager.uploadUnityLogic: 3";

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity activity;

    private MainActivity start() {
        activity = controller.setup().get();
        return activity;
    }

    /**
     * A picture request is a message with prefix "...: 2|" followed by a string that BitmapString
     * must decode back into a bitmap.
     */
    private static void assertPictureAsked() {
        String last = Phone.lastUnity();
        assertTrue(last, last.startsWith("ExtendManager.uploadUnityLogic: 2|"));
        assertNotNull(BitmapString.stringToBitmap(last.substring(last.indexOf('|') + 1)));
    }

    @Test
    public void passwordLoginSavesTheAccountAndSendsItsTicket() {
        start().login("10001|monster2026");

        assertTrue(Phone.lastUnity().startsWith(SIGNED_IN));
        assertEquals("10001", activity.getSharedPreferences("mhoface_config", Context.MODE_PRIVATE)
                .getString("mhoface_wlogin_qq", null));
    }

    @Test
    public void wrongPasswordIsRefusedThenPictureCodesGuardTheAccount() {
        // A first wrong password gives two messages: the error text, then FAILED.
        start().login("10001|wrong");
        List<String> unity = Phone.unity();
        assertEquals("ExtendManager.SetErrorText: wrong password for 10001", unity.get(unity.size() - 2));
        assertEquals(FAILED, unity.get(unity.size() - 1));

        // From the second failure on, every login is met with a picture. Only the current code
        // from Phone.pictureCode() is accepted; a wrong code such as NOPE just brings a new
        // picture.
        activity.login("10001|wrong");
        assertPictureAsked();
        // A correct code with a wrong password still fails.
        activity.login("10001|wrong|" + Phone.pictureCode());
        assertEquals(FAILED, Phone.lastUnity());

        activity.login("10001|monster2026");
        assertPictureAsked();
        activity.login("10001|monster2026|NOPE");
        assertPictureAsked();
        activity.login("10001|monster2026|" + Phone.pictureCode());
        assertTrue(Phone.lastUnity().startsWith(SIGNED_IN));
    }

    @Test
    public void emptyUnknownAndUnaskedCodeLoginsFail() {
        start().login("");
        assertEquals(FAILED, Phone.lastUnity());
        // The empty login and the password-less "10001" together leave exactly two messages.
        activity.login("10001");
        assertEquals(2, Phone.unity().size());
        activity.login("99999|x");
        // Each later failure adds the error text and then FAILED, so the texts land at indexes 2
        // and 4.
        assertEquals("ExtendManager.SetErrorText: unknown account 99999", Phone.unity().get(2));
        activity.login("10001|monster2026|ABCD");
        assertEquals("ExtendManager.SetErrorText: no picture code was asked of 10001", Phone.unity().get(4));
        assertEquals(FAILED, Phone.lastUnity());
    }

    @Test
    public void fastLoginThroughTheQQAppAnswersAfterTheActivityComesBack() {
        Phone.install("qq");
        start().fastLogin();
        Intent qq = Phone.opened();
        assertEquals(SignInService.QQ_PACKAGE, qq.getPackage());

        // The activity is stopped before the QQ app answers, so nothing reaches Unity until it is
        // restarted and resumed.
        controller.pause().stop();
        shadowOf(activity).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra(SignInService.EXTRA_QQ, "10001"));
        assertTrue(Phone.unity().isEmpty());
        controller.restart().resume();
        assertTrue(Phone.lastUnity().startsWith(SIGNED_IN));
    }

    @Test
    public void fastLoginFailsWithoutTheQQAppAndWhenCancelled() {
        // With no QQ app installed, fastLogin fails at once.
        start().fastLogin();
        assertEquals(FAILED, Phone.lastUnity());

        Phone.install("qq");
        activity.fastLogin();
        shadowOf(activity).receiveResult(Phone.opened(), Activity.RESULT_CANCELED, null);
        // The cancelled result adds only one message, FAILED, bringing the total to two.
        assertEquals(2, Phone.unity().size());
        assertEquals(FAILED, Phone.lastUnity());
    }

    @Test
    public void savedLoginHoldsUntilLogout() {
        // uploadFunction reports FAILED before any login, repeats the same sign-in message while
        // the ticket lives, and reports FAILED again after logoutFunction.
        start().uploadFunction();
        assertEquals(FAILED, Phone.lastUnity());

        activity.login("10001|monster2026");
        String ticket = Phone.lastUnity();
        activity.uploadFunction();
        assertEquals(ticket, Phone.lastUnity());

        activity.logoutFunction();
        activity.uploadFunction();
        assertEquals(FAILED, Phone.lastUnity());
    }
}
