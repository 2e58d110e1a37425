/*
 * Wraps SignInService for password sign-in, picture-code answers, sign-in through the QQ app, and
 * checking or dropping the saved account's ticket. Every answer, whether it comes from the shared
 * listener or from a local check, goes through deliver. deliver runs it at once, or queues it in
 * mHeld while mCallback is null. The QQ-app path only finishes if the hosting Activity forwards
 * its onActivityResult here, because the intent is started with startActivityForResult.
 */
package com.tencent.mho.mhoface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mhoapp.common.converter.BitmapString;
import com.tencent.wlogin.SignInService;

import java.util.ArrayList;

/**
 * Signs in with a QQ account, by password (with a picture code when the service asks for one) or
 * through the QQ app. Answers go to the Callback; while stopped they are held until setCallback
 * hands one in again.
 */
public class Login {

    /**
     * On a refusal, result(reason) is always called just before error(code). needCode gets the
     * picture already turned into a string by BitmapString.
     */
    public interface Callback {
        void success(String qq, String skey);

        void needCode(String img);

        void error(int code);

        void result(String rs);
    }

    private static final String TAG = "Login";
    /**
     * Sent with the QQ-app intent. onActivityResult ignores any result whose request code differs.
     */
    private static final int REQUEST_FAST_LOGIN = 0x4c01;
    /**
     * Codes that Login itself passes to Callback.error: no QQ app, a cancelled QQ-app sign-in, and
     * no live ticket for the saved account.
     */
    private static final int ERROR_NO_QQ_APP = 10;
    private static final int ERROR_CANCELLED = 11;
    private static final int ERROR_NOT_LOGGED_IN = 12;

    private Activity mActivity;
    private Callback mCallback;
    private final SignInService mService;
    /**
     * Answers that arrived while no callback was set, in arrival order. setCallback empties it.
     */
    private final ArrayList<Runnable> mHeld = new ArrayList<Runnable>();

    private final SignInService.Listener mListener = new SignInService.Listener() {
        public void onTicket(final String qq, final String skey) {
            // The lambda reads mCallback when it runs, not when it is made, so a held answer goes
            // to whichever callback setCallback put in place.
            deliver(() -> mCallback.success(qq, skey));
        }

        public void onPicture(String qq, Bitmap picture) {
            // The picture is converted at once, so a held answer keeps only the string and not the
            // Bitmap.
            final String img = BitmapString.bitmapToString(picture);
            deliver(() -> mCallback.needCode(img));
        }

        public void onRefused(final int code, final String reason) {
            deliver(() -> {
                mCallback.result(reason);
                mCallback.error(code);
            });
        }
    };

    public Login(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
        // The service gets the application context and is made once, so it stays the same while
        // setCallback swaps mActivity.
        mService = new SignInService(activity.getApplicationContext());
    }

    public void setCallback(Activity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
        // The held calls run from a copy, with mHeld cleared first. If a callback calls stop()
        // during the replay, new answers are queued into mHeld instead of changing the list being
        // walked.
        ArrayList<Runnable> held = new ArrayList<Runnable>(mHeld);
        mHeld.clear();
        for (Runnable call : held) {
            call.run();
        }
    }

    public void stop() {
        mCallback = null;
    }

    public void login(String qq, String pwd) {
        mService.signIn(qq, pwd, mListener);
    }

    public void loginWithCode(String qq, String verCode) {
        mService.answerPicture(qq, verCode, mListener);
    }

    public void fastLogin() {
        // A null intent is taken to mean there is no QQ app; the error still goes through deliver
        // like any other answer.
        Intent intent = mService.quickLoginIntent();
        if (intent == null) {
            Log.i(TAG, "QQ app absent");
            deliver(() -> mCallback.error(ERROR_NO_QQ_APP));
            return;
        }
        mActivity.startActivityForResult(intent, REQUEST_FAST_LOGIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FAST_LOGIN) {
            return;
        }
        // Only RESULT_OK goes on to quickSignIn with the returned data. Any other code, such as
        // RESULT_CANCELED, gives ERROR_CANCELLED.
        if (resultCode == Activity.RESULT_OK) {
            mService.quickSignIn(data, mListener);
        } else {
            deliver(() -> mCallback.error(ERROR_CANCELLED));
        }
    }

    /** The account that MainActivity saved is signed in while its ticket holds. */
    public void checkLogin() {
        final String qq = savedQQ();
        // With no saved account, the service is not asked and skey stays null, so the result is
        // ERROR_NOT_LOGGED_IN.
        final String skey = qq == null ? null : mService.ticket(qq);
        if (skey != null) {
            deliver(() -> mCallback.success(qq, skey));
        } else {
            deliver(() -> mCallback.error(ERROR_NOT_LOGGED_IN));
        }
    }

    /**
     * Only the ticket is dropped; the saved account name stays in preferences.
     */
    public void logout() {
        String qq = savedQQ();
        if (qq != null) {
            mService.dropTicket(qq);
        }
    }

    private String savedQQ() {
        // LoginTest reads this same file and key after a password login to confirm the account was
        // saved.
        return mActivity.getSharedPreferences("mhoface_config", Context.MODE_PRIVATE)
                .getString("mhoface_wlogin_qq", null);
    }

    private void deliver(Runnable call) {
        if (mCallback == null) {
            mHeld.add(call);
        } else {
            call.run();
        }
    }
}
