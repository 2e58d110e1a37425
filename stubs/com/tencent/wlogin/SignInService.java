// Stand-in for the QQ sign-in service: it runs on the phone alone, with no network. It knows the
// accounts listed in accounts.properties beside it, issues a ticket (the skey) for a right password
// and keeps tickets in the phone's preferences. After a wrong password, the account's next sign-in
// asks for the code drawn on a small picture; the code is also logged under the tag "SignIn".
// Quick sign-in opens the QQ app, whose answer names the account in EXTRA_QQ.
package com.tencent.wlogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SignInService {

    public interface Listener {
        void onTicket(String qq, String skey);

        void onPicture(String qq, Bitmap picture);

        void onRefused(int code, String reason);
    }

    public static final String TAG = "SignIn";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_QUICK_LOGIN = "com.tencent.wlogin.QUICK_LOGIN";
    public static final String EXTRA_QQ = "qq";
    public static final int UNKNOWN_ACCOUNT = 1;
    public static final int WRONG_PASSWORD = 2;
    public static final int NO_PICTURE = 3;

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Context context;
    private final Properties accounts = new Properties();
    private final SharedPreferences tickets;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> needPicture = new HashSet<String>();
    private final Map<String, String> pictureCodes = new HashMap<String, String>();
    private final Map<String, String> passwords = new HashMap<String, String>();

    public SignInService(Context context) {
        this.context = context;
        tickets = context.getSharedPreferences("wlogin_tickets", Context.MODE_PRIVATE);
        try (InputStream in = SignInService.class.getResourceAsStream("accounts.properties")) {
            accounts.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("accounts.properties unreadable", e);
        }
    }

    public void signIn(String qq, String password, Listener listener) {
        if (!accounts.containsKey(qq)) {
            listener.onRefused(UNKNOWN_ACCOUNT, "unknown account " + qq);
        } else if (needPicture.contains(qq)) {
            passwords.put(qq, password);
            sendPicture(qq, listener);
        } else {
            check(qq, password, listener);
        }
    }

    /** Answers the picture last sent for this account; the password given with that sign-in stands. */
    public void answerPicture(String qq, String code, Listener listener) {
        String asked = pictureCodes.remove(qq);
        if (asked == null) {
            listener.onRefused(NO_PICTURE, "no picture code was asked of " + qq);
        } else if (!asked.equalsIgnoreCase(code)) {
            sendPicture(qq, listener);
        } else {
            check(qq, passwords.remove(qq), listener);
        }
    }

    /** The intent that opens the QQ app for a quick sign-in, or null when the phone lacks it. */
    public Intent quickLoginIntent() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return new Intent(ACTION_QUICK_LOGIN).setPackage(QQ_PACKAGE);
    }

    /** Takes the QQ app's answer to quickLoginIntent. */
    public void quickSignIn(Intent answer, Listener listener) {
        String qq = answer == null ? null : answer.getStringExtra(EXTRA_QQ);
        if (qq != null && accounts.containsKey(qq)) {
            listener.onTicket(qq, issueTicket(qq));
        } else {
            listener.onRefused(UNKNOWN_ACCOUNT, "unknown account " + qq);
        }
    }

    /** The account's ticket, or null when it has none. */
    public String ticket(String qq) {
        return tickets.getString(qq, null);
    }

    public void dropTicket(String qq) {
        tickets.edit().remove(qq).apply();
    }

    private void check(String qq, String password, Listener listener) {
        if (accounts.getProperty(qq).equals(password)) {
            needPicture.remove(qq);
            listener.onTicket(qq, issueTicket(qq));
        } else {
            needPicture.add(qq);
            listener.onRefused(WRONG_PASSWORD, "wrong password for " + qq);
        }
    }

    private String issueTicket(String qq) {
        String skey = "@" + randomText(9);
        tickets.edit().putString(qq, skey).apply();
        return skey;
    }

    private void sendPicture(String qq, Listener listener) {
        String code = randomText(4);
        pictureCodes.put(qq, code);
        Log.i(TAG, "picture code for " + qq + ": " + code);
        Bitmap picture = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        canvas.drawText(code, 10, 30, paint);
        listener.onPicture(qq, picture);
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return text.toString();
    }
}
