/*
 * Connects a Unity game activity to account login, usage statistics and image sharing. Login
 * results come back through mCallback, which stores the account in preferences, reports it to
 * statistics and passes it to the Unity object "ExtendManager" as pipe-separated text. The Login
 * and ShareCenter helpers are created in onResume, so the login, share and list methods need a
 * resume to have happened before they are called. getShareList finds the Weibo share activity name
 * that shareFunction later uses for weibo shares, and activity results and new intents are passed
 * on to the helpers.
 */
package com.tencent.mho.mhoface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mho.mhoface.share.ShareMachine;
import com.tencent.mhoapp.common.share.ShareCenter;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity {

	private final static String TAG = "MainActivity";
	public static String targetUrl = "http://game-portal.example";
	public static String title = "分享";
	public static String desc = "怪物猎人OL官方颜值创造APP";
	private String mPath;

	private Login mLogin;
	private ShareCenter mShare;

	private final static String SINA_WEIBO = "com.sina.weibo";
	/**
	 * Replaced by getShareList when a matching package is found, and kept across recreation by
	 * onSaveInstanceState and onRestoreInstanceState.
	 */
	private String mSinaWeiboActivity = "com.sina.weibo.composerinde.ComposerDispatchActivity";
	
	/**
	 * Each outcome goes to Unity as one string: success sends "qq|skey", a needed code sends
	 * "2|img", and an error sends "3" without the numeric code.
	 */
	private Login.Callback mCallback = new Login.Callback() {
		public void success(String qq, String skey) {
			Log.i(TAG, "callback success " + qq);
			SharedPreferences sp = getSharedPreferences("mhoface_config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("mhoface_wlogin_qq", qq);
			ed.apply();
			// 上传默认qq
			StatService.reportQQ(UnityPlayer.currentActivity, qq);
			// unity发消息
			UnityPlayer.UnitySendMessage("ExtendManager", "uploadUnityLogic", qq + "|" + skey);
		}

		public void needCode(String img) {
			Log.i(TAG, "callback needCode " + img);
			UnityPlayer.UnitySendMessage("ExtendManager", "uploadUnityLogic", 2 + "|" + img);
		}

		public void error(int code) {
			Log.i(TAG, "callback error " + code);
			UnityPlayer.UnitySendMessage("ExtendManager", "uploadUnityLogic", 3 + "");
		}

		public void result(String rs) {
			Log.i(TAG, "callback result " + rs);
			UnityPlayer.UnitySendMessage("ExtendManager", "SetErrorText", rs);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The discovered Weibo activity name is stored under the package string as its key, so a
		// recreated activity keeps it without listing again.
		outState.putString(MainActivity.SINA_WEIBO, mSinaWeiboActivity);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getString gives null if the key is missing.
		mSinaWeiboActivity = savedInstanceState.getString(MainActivity.SINA_WEIBO);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			// Statistics are sent immediately; if startup throws, the failure is only logged and
			// reported, and the activity keeps running.
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
			StatService.startStatService(this, null, "2.0.2");
		} catch (MtaSDkException e) {
			Log.i(TAG, "MTA start failed");
			StatService.reportError(this, "MTA start failed");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mLogin != null) {
			mLogin.stop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The share helper is rebuilt on every resume from the intent current at that time; the
		// one it replaces has already had the share results that came while this was stopped.
		mShare = new ShareCenter(this, getIntent());
		// Login is built once, but its callback is bound again on every resume.
		if (mLogin == null)
			mLogin = new Login(this, mCallback);
		mLogin.setCallback(this, mCallback);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void logoutFunction() {
		mLogin.logout();
	}

	public void uploadFunction() {
		mLogin.checkLogin();
	}

	// params: "qq|password" or "qq|password|verifyCode"
	public void login(String params) {
		Log.i(TAG, "login");
		// A null or empty string is reported as error 3, the same as malformed input.
		if (TextUtils.isEmpty(params)) {
			mCallback.error(3);
			return;
		}
		// Pieces are split on "|"; input without a "|" is reported as an error.
		String[] p = params.split("\\|");
		Log.i(TAG, p.toString());
		// split drops trailing empty pieces, so "12345|pw|" gives two pieces and a normal password
		// login.
		if (p.length < 2) {
			mCallback.error(3);
			return;
		}
		String qq = p[0];
		String pwd = p[1];
		String verCode = null;
		// For example, "12345|pw|abcd" has three pieces and takes the code path with "abcd", while
		// "12345|pw" leaves verCode null.
		if (p.length == 3)
			verCode = p[2];
		if (TextUtils.isEmpty(verCode))
			mLogin.login(qq, pwd);
		else
			mLogin.loginWithCode(qq, verCode);
	}

	public void fastLogin() {
		mLogin.fastLogin();
	}
	
	public void getShareList() {
		Log.i(TAG, "getShareList");
		// With QQ and Weibo present but no Weixin, the result is "qq,qzone,weibo"; without Weibo,
		// a trailing comma stays, as in "qq,qzone,".
		String rs = "";
		rs += ShareCenter.hadMobileQQ ? ("qq" + ",") : "";
		rs += ShareCenter.hadMobileQQ ? ("qzone" + ",") : "";
		rs += ShareCenter.hadWeiXin ? ("weixin" + ",") : "";
		rs += ShareCenter.hadWeiXin ? ("timeline" + ",") : "";
		rs += ShareCenter.hadWeiBo ? "weibo" : "";
		UnityPlayer.UnitySendMessage("ExtendManager", "getShareListCallBack", rs);
		
		ArrayList<ShareMachine.Item> list = ShareMachine.getShareList(this);
		for(ShareMachine.Item item : list) {
			Log.e(TAG,"pkgName=" + item.activityInfo.packageName + ",name=" + item.activityInfo.name);
			// If several entries match, the last one listed wins.
			if (item.activityInfo.packageName.contains(SINA_WEIBO)) {
				mSinaWeiboActivity = item.activityInfo.name;
			}
		}
	}
	
	// params: "type,path"
	public void shareFunction(final String params) {
		// The work is posted to the UI thread, where the activities are started.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "shareFunction " + params);
				String[] p = params.split(",");
				// Input with fewer than two comma pieces, or with an unknown type, does nothing.
				if (p.length >= 2) {
					String type = p[0];
					mPath = p[1];
					targetUrl = p[1];
					if (type.equals("qq") || type.equals("qzone")) {
						mShare.sendQQFriend(UnityPlayer.currentActivity, title,
								targetUrl,desc, mPath);
					}
					else if (type.equals("timeline")) {
						Intent intent = new Intent();
						ComponentName comp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.tools.ShareToTimeLineUI");
						intent.setComponent(comp);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(mPath)));
						startActivity(intent);
					}
					else if (type.equals("weixin")) {
						Intent intent = new Intent();
						ComponentName comp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.tools.ShareImgUI");
						intent.setComponent(comp);
						intent.setAction(Intent.ACTION_SEND);
						intent.setType("image/png");
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(mPath)));
						startActivity(intent);
					}
					else if (type.equals("weibo")) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/*");
						Uri uri = Uri.fromFile(new File(mPath));
						shareIntent.putExtra(Intent.EXTRA_TEXT, "#颜值创造#");
						shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.setClassName(SINA_WEIBO, mSinaWeiboActivity);
						startActivity(shareIntent);
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers results before onResume, so mShare here is the helper built at the
		// previous resume, and null on first launch.
		if (mShare != null)
			mShare.regQQCallback(requestCode, resultCode, data);
		if (mShare != null) 
			mShare.regQZoneCallback(requestCode, resultCode, data);
		if (mLogin != null)
			mLogin.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the next onResume build ShareCenter from this intent rather than the
		// launch one.
		setIntent(intent);
		if (mShare != null)
			mShare.onNewIntent(intent, this);
	}
}
