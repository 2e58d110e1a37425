/*
 * Calls the sharing helpers directly on a plain Activity and checks the intents they open. Those
 * helpers are ShareCenter, ShareMachine's picker dialog, WXEntryActivity, ShareDialogUtil.Builder
 * and the two Bitmap converters. Phone installs the target apps and returns each opened intent.
 * picture() writes a real PNG file, and paths ending in ".gone" stand for a missing file.
 */
package com.tencent.mho.mhoface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mho.mhoface.share.ShareDialogUtil;
import com.tencent.mho.mhoface.share.ShareMachine;
import com.tencent.mho.mhoface.share.WxSdkUtil;
import com.tencent.mho.mhoface.wxapi.WXEntryActivity;
import com.tencent.mhoapp.common.converter.BitmapByteArray;
import com.tencent.mhoapp.common.converter.BitmapString;
import com.tencent.mhoapp.common.share.ShareCenter;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics make Bitmap.compress produce real PNG bytes, which the PNG signature check and
 * the byte comparisons rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private static final String URL = "http://game-portal.example/face";

    /**
     * A plain Activity, so the helpers are tested apart from MainActivity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Writes a blank 320×480 PNG into the cache directory and returns its path, giving the share
     * code a file that exists.
     */
    private String picture() throws Exception {
        File file = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * For starts that may come after the share call returns: it polls up to 100 times, 20 ms
     * apart, and returns null after about 2 seconds.
     */
    private static Intent openedApp() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = Phone.opened();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void weChatAnswerIsShownAndMomentsGetAWebPage() {
        Phone.install("weixin");
        // Started with a user-cancel error code, the entry activity shows the cancel toast and
        // finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // Its web page goes to WeChat with scene 1.
        entry.shareToWeiXinFirend("ext", URL, "desc");
        Intent weChat = Phone.opened();
        assertEquals(WXAPIFactory.WX_PACKAGE, weChat.getPackage());
        assertEquals(1, weChat.getIntExtra("scene", -1));
        assertEquals(URL, weChat.getStringExtra("webpageUrl"));
    }

    @Test
    public void directSharesReachEachApp() throws Exception {
        Phone.install("qq", "qzone", "weixin", "weibo");
        ShareCenter share = new ShareCenter(activity, activity.getIntent());
        Resources res = activity.getResources();
        String path = picture();

        // With true the share goes as a web page with a thumbnail from the drawable and scene 1.
        // With false and a file path it goes as an image with scene 0.
        share.sendWeiXin(true, URL, "title", "cover", res, R.drawable.app_icon);
        Intent weChat = Phone.opened();
        assertEquals("title", weChat.getStringExtra("title"));
        assertEquals(URL, weChat.getStringExtra("webpageUrl"));
        assertEquals(1, weChat.getIntExtra("scene", -1));
        assertNotNull(weChat.getByteArrayExtra("thumbData"));
        share.sendWeiXin(false, URL, "title", "cover", path);
        weChat = Phone.opened();
        assertEquals(path, weChat.getStringExtra("imagePath"));
        assertEquals(0, weChat.getIntExtra("scene", -1));
        // When the file is missing, no app is opened at all.
        share.sendWeiXin(false, URL, "title", "cover", path + ".gone");
        assertNull(Phone.opened());

        share.sendQZone(activity, "title", URL, "summary", "http://img.example/a.png");
        // openedApp is used here instead of a single check.
        Intent qzone = openedApp();
        assertEquals("summary", qzone.getStringExtra("summary"));
        assertEquals(URL, qzone.getStringExtra("targetUrl"));
        share.sendQQFriend(activity, "title", URL, "name", path);
        assertEquals(path, Phone.opened().getStringExtra("imageLocalUrl"));

        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Three sendWeibo overloads: a drawable resource with link and text, a bitmap with link
        // and text, and a bitmap alone.
        share.sendWeibo(activity, URL, "desc", "summary", res, R.drawable.app_icon);
        Intent weibo = Phone.opened();
        assertEquals("desc", weibo.getStringExtra("title"));
        assertEquals("summary", weibo.getStringExtra("text"));
        assertEquals(URL, weibo.getStringExtra("link"));
        assertNotNull(weibo.getByteArrayExtra("picture"));
        share.sendWeibo(activity, URL, "desc", "summary", bitmap);
        // This bitmap overload puts a fixed default text in the intent.
        assertEquals("怪物猎人OL", Phone.opened().getStringExtra("defaultText"));
        share.sendWeibo(activity, bitmap);
        assertNotNull(Phone.opened().getByteArrayExtra("picture"));
    }

    @Test
    public void pickerListsThePhonesAppsInOrderAndSharesTheTappedOne() throws Exception {
        Phone.install("qq", "qzone", "weixin", "weibo");
        ShareMachine machine = ShareMachine.getInstance(activity, "wx-app").setDialogColors(Color.RED, Color.BLUE);
        String path = picture();
        // WxSdkUtil keeps the context it first gets, so only this test makes it.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // For the same unrecycled bitmap, WxSdkUtil's conversion must give the same bytes as
        // BitmapByteArray.
        assertArrayEquals(BitmapByteArray.bmpToByteArray(bitmap, false),
                WxSdkUtil.getInstance(activity, "wx-app").bmpToByteArray(bitmap, false));

        machine.share(activity, "msg", R.drawable.app_icon, URL, "title", "desc", path);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker dialog's title must be 分享到.
        assertEquals("分享到", ((TextView) dialog.findViewById(R.id.common_dialog_alert_title)).getText().toString());
        GridView grid = dialog.findViewById(R.id.common_share_grid);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((ShareMachine.Item) grid.getItemAtPosition(i)).activityInfo.name);
        }
        // The grid lists WeChat, Moments, QQ, QZone, Weibo, an order that differs from the order
        // the apps were installed in.
        assertEquals("[com.tencent.mm.ui.tools.ShareImgUI, com.tencent.mm.ui.tools.ShareToTimeLineUI, "
                + "com.tencent.mobileqq.ShareActivity, com.qzone.ShareActivity, "
                + "com.sina.weibo.composerinde.ComposerDispatchActivity]", names.toString());
        // Tapping WeChat with an existing file shares the image with scene 0 and closes the
        // dialog.
        grid.performItemClick(null, 0, 0);
        Intent weChat = Phone.opened();
        assertEquals(path, weChat.getStringExtra("imagePath"));
        assertEquals(0, weChat.getIntExtra("scene", -1));
        assertFalse(dialog.isShowing());
        // Tapping WeChat with a missing file opens nothing.
        machine.share(activity, "msg", R.drawable.app_icon, URL, "title", "desc", path + ".gone");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.common_share_grid)).performItemClick(null, 0, 0);
        assertNull(Phone.opened());

        // With an empty path, tapping Moments shares the web page with scene 1.
        machine.share(activity, "msg", R.drawable.app_icon, URL, "title", "desc", "");
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.common_share_grid)).performItemClick(null, 1, 1);
        weChat = Phone.opened();
        assertEquals(URL, weChat.getStringExtra("webpageUrl"));
        assertEquals(1, weChat.getIntExtra("scene", -1));

        machine.share(activity, "msg", R.drawable.app_icon, URL, "title", "desc", path);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.common_share_grid)).performItemClick(null, 2, 2);
        Intent qq = Phone.opened();
        assertEquals("com.tencent.mobileqq.ShareActivity", qq.getComponent().getClassName());
        assertEquals("msg", qq.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void listDialogShowsTheListAndHearsTaps() {
        // A one-slot array, because the lambda cannot assign a local variable.
        final String[] tapped = new String[1];
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"qq", "weibo"});
        ShareDialogUtil.Builder builder = new ShareDialogUtil.Builder().from(activity).setTitle("share")
                .setAdapter(adapter, (parent, view, position, id) -> tapped[0] = (String) parent.getItemAtPosition(position));
        Dialog dialog = builder.show();
        // create() after show() returns the dialog already shown, not a new one.
        assertSame(dialog, builder.create());
        assertTrue(dialog.isShowing());
        assertEquals("share", shadowOf(dialog).getTitle().toString());

        // The list is the first child of the dialog's content view; tapping row 1 passes "weibo"
        // to the listener.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("weibo", tapped[0]);
        TextView view = new TextView(activity);
        // showView replaces the list with the given view in the same dialog.
        builder.showView(view);
        assertSame(view, content.getChildAt(0));
    }

    @Test
    public void picturesBecomeTextAndBytes() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap back = BitmapString.stringToBitmap(BitmapString.bitmapToString(bitmap));
        // bitmapToString scales the picture, so a 200×100 bitmap comes back as 80×80.
        assertEquals(80, back.getWidth());
        assertEquals(80, back.getHeight());
        // Text that is not Base64 decodes to null, and a null bitmap encodes to "".
        assertNull(BitmapString.stringToBitmap("%% not base64 %%"));
        assertEquals("", BitmapString.bitmapToString(null));

        byte[] png = BitmapByteArray.bmpToByteArray(bitmap, true);
        // The bytes start with the PNG signature, and passing true has recycled the bitmap.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertTrue(bitmap.isRecycled());
    }
}
