/*
 * Starts MainActivity under Robolectric on a phone set up by Phone and checks four things:
 * analytics start-up, which share apps ShareCenter detects, the share list sent to Unity, and the
 * intents and toasts that shareFunction("app,path") produces. Answers from QQ arrive through
 * receiveResult and answers from Weibo through newIntent, both while the activity is stopped.
 */
package com.tencent.mho.mhoface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mhoapp.common.share.ShareCenter;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * No file is written at this path; the tests only check what the opened intents carry.
     */
    private static final String PNG = "/sdcard/face.png";

    @Test
    public void startStartsAnalyticsAndFindsTheShareApps() {
        Phone.install("qq", "qzone", "weixin", "weibo");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The first StatService log line must start with "started".
        assertTrue(ShadowLog.getLogsForTag(StatService.TAG).get(0).msg.startsWith("started"));
        assertTrue(ShareCenter.hadMobileQQ && ShareCenter.hadQZone && ShareCenter.hadWeiXin && ShareCenter.hadWeiBo);
    }

    @Test
    public void phoneWithoutTheAppsOffersNothingAndQQShareFails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no apps installed, all four ShareCenter flags are false.
        assertFalse(ShareCenter.hadMobileQQ || ShareCenter.hadQZone || ShareCenter.hadWeiXin || ShareCenter.hadWeiBo);

        activity.getShareList();
        // With no apps, the list after the colon is empty.
        assertEquals("ExtendManager.getShareListCallBack: ", Phone.lastUnity());
        activity.shareFunction("qq," + PNG);
        // The returned list is not used; the call idles the main looper so that the toast is shown
        // before it is read.
        Phone.unity();
        assertEquals("出错：QQ is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareListNamesTheAppsAndKeepsWeibosComposerAcrossRecreation() {
        Phone.install("qq", "weixin");
        // Weibo is installed under a different share activity than Phone.install("weibo") uses, so
        // the test can check which one is chosen.
        Phone.installApp("com.sina.weibo", "com.sina.weibo.NewComposerActivity");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        controller.get().getShareList();
        // Three packages give five entries. weixin brings both weixin and timeline, and qzone is
        // listed even though the com.qzone package is absent.
        assertEquals("ExtendManager.getShareListCallBack: qq,qzone,weixin,timeline,weibo", Phone.lastUnity());

        // After recreation, the Weibo share still targets NewComposerActivity and carries the
        // picture as a file Uri in EXTRA_STREAM.
        controller.recreate();
        controller.get().shareFunction("weibo," + PNG);
        Intent weibo = Phone.opened();
        assertEquals("com.sina.weibo.NewComposerActivity", weibo.getComponent().getClassName());
        assertEquals(Uri.fromFile(new java.io.File(PNG)), weibo.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesThePictureToEachAppAndShowsTheAnswers() {
        Phone.install("qq", "weixin", "weibo");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        activity.shareFunction("qq," + PNG);
        Intent qq = Phone.opened();
        assertEquals(Tencent.QQ_PACKAGE, qq.getPackage());
        assertEquals(PNG, qq.getStringExtra("imageLocalUrl"));
        // QQ's result arrives while the activity is stopped, and its toast is still shown.
        controller.pause().stop();
        shadowOf(activity).receiveResult(qq, Activity.RESULT_OK, new Intent());
        assertEquals("完成分享", ShadowToast.getTextOfLatestToast());
        controller.restart().resume();

        activity.shareFunction("weixin," + PNG);
        // weixin and timeline open different WeChat activities; the timeline share also carries
        // EXTRA_STREAM.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", Phone.opened().getComponent().getClassName());
        activity.shareFunction("timeline," + PNG);
        Intent timeline = Phone.opened();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertNotNull(timeline.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.shareFunction("weibo," + PNG);
        assertEquals("com.sina.weibo.composerinde.ComposerDispatchActivity", Phone.opened().getComponent().getClassName());
        // Weibo's answer comes back as a new intent whose error extra is the cancel code, which
        // gives the cancel toast.
        controller.pause().stop().newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_CANCEL));
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
