/*
 * Puts the WeChat, QQ/QZone and Weibo SDKs behind one object that an activity creates with its own
 * launch intent. The constructor registers with all three SDKs and then probes which apps are
 * present, storing the answers in static flags shared by every instance. The later share and
 * callback methods read those flags, so a newer ShareCenter overwrites what an older one found.
 * The send methods build an SDK message from title, summary, link and image and hand it to the
 * matching API. QQ and QZone results are toasted by one shared listener on the activity saved in a
 * weak reference, and Weibo results are handled when the host passes its new intent to
 * onNewIntent.
 */
package com.tencent.mhoapp.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mhoapp.common.converter.BitmapByteArray;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareCenter {

    /**
     * Public and static, so any class can read them; each constructor call sets all four again.
     */
    public static boolean hadWeiXin = false;
    public static boolean hadMobileQQ = false;
    public static boolean hadQZone = false;
    public static boolean hadWeiBo = false;
    private IWXAPI api;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Held weakly so the listener does not keep a finished activity alive; sendQZone and
     * sendQQFriend set it.
     */
    private WeakReference<Activity> activity;

    public ShareCenter(Activity activity, Intent intent) {
        this.regToWeiXin(activity);
        this.regToTencent(activity);
        // Order matters: each probe below uses an API object created by the reg calls above, so
        // moving a probe earlier would hit a null field.
        this.regToWeibo(activity, intent);
        // 检查微信和微博是否安装
        hadWeiXin = this.checkWeiXinInstalled();
        hadWeiBo = this.mWeiboShareAPI.isWeiboAppSupportAPI();
        this.checkOtherInstalled(activity);
    }

    private void checkOtherInstalled(Context context) {
        // QQ and QZone are detected by whether they offer a share target for plain text, not by a
        // package lookup.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "text");

        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);

        // Matching is a substring test on the activity class name, so any resolved activity whose
        // name contains this string counts as installed.
        ResolveInfo res = findResolveInfoByName(apps, "com.tencent.mobileqq");
        if (res != null) {
            ShareCenter.hadMobileQQ = true;
        } else {
            ShareCenter.hadMobileQQ = false;
        }

        // Same test with a second name; the two flags are found independently, so both, one or
        // neither can be true.
        res = findResolveInfoByName(apps, "com.qzone");
        if (res != null) {
            ShareCenter.hadQZone = true;
        } else {
            ShareCenter.hadQZone = false;
        }
    }

    private static ResolveInfo findResolveInfoByName(List<ResolveInfo> apps,
                                                     String name) {
        // Returns the first match in the order PackageManager listed the activities; entries with
        // no activity info or name are skipped, and an empty list gives null.
        for (ResolveInfo info : apps) {
            if (info != null && info.activityInfo != null
                    && info.activityInfo.name != null) {
                if (info.activityInfo.name.contains(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    // WX
    private void regToWeiXin(Context context) {
        // The full name is needed because the nested Constants class below shadows the package's
        // Constants, which holds the app IDs.
        api = WXAPIFactory.createWXAPI(context, com.tencent.mhoapp.common.share.Constants.APP_ID_WEIXIN, true);
        api.registerApp(com.tencent.mhoapp.common.share.Constants.APP_ID_WEIXIN);
    }

    private boolean checkWeiXinInstalled() {
        // Both checks must pass: the WeChat app must be installed and must support the SDK API.
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    /*
     * 向微信分享网页内容
     * title 为标题, summary 为描述, coverR 为缩略图的资源id
     * timeline 为 true 时分享到朋友圈, 否则分享给好友
     */
    public void sendWeiXin(boolean timeline, String url, String title,
                           String summary, Resources res, int coverR) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;

        // decodeResource returns null for a missing or non-image resource; the message is then
        // sent without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(res, coverR);
        if (thumb != null) {
            msg.thumbData = BitmapByteArray.bmpToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = (timeline)?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /*
     * 分享微信自定义图片
     */
    public void sendWeiXin(boolean timeline, String url, String title,
                           String summary, String coverPath) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(coverPath);
        msg.mediaObject = imgObj;

        Bitmap bmp = BitmapFactory.decodeFile(coverPath);
        // If the file cannot be decoded, nothing is sent, and the caller gets neither an error nor
        // a callback.
        if (bmp == null) {
            return;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int newWidth = 320;
        int newHeight = 480;

        // Each axis is scaled on its own to exactly 320x480, stretching when the aspect differs: a
        // 640x960 image scales by 0.5 on both axes, and a 1000x1000 one by 0.32 and 0.48.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap thumbBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
                true);
        // createBitmap hands back bmp itself when the picture is already 320x480, so bmp is
        // recycled only when thumbBmp is a new bitmap.
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        // The scaled bitmap becomes the thumbnail bytes, while the image object itself still
        // points to the full file at coverPath.
        msg.thumbData = BitmapByteArray.bmpToByteArray(thumbBmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // QQ和QZone

    private void regToTencent(Context context) {
        mTencent = Tencent.createInstance(com.tencent.mhoapp.common.share.Constants.APP_ID_QQ, context.getApplicationContext());
    }

    /**
     * One listener serves both QZone and QQ shares; each callback toasts only while the saved
     * activity is still reachable, and otherwise does nothing.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            // activity stays null until sendQQFriend or sendQZone assigns it.
            if (activity != null) {
                Activity ctx = activity.get();
                if (ctx != null) {
                    Toast.makeText(ctx, "取消分享", Toast.LENGTH_LONG).show();
                }
            }
        }
        @Override
        public void onError(UiError e) {
            if (activity != null) {
                Activity ctx = activity.get();
                if (ctx != null) {
                    Toast.makeText(ctx, "出错：" + e.errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
        @Override
        public void onComplete(Object response) {
            if (activity != null) {
                Activity ctx = activity.get();
                if (ctx != null) {
                    Toast.makeText(ctx, "完成分享", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public void regQZoneCallback(int requestCode, int resultCode, Intent data) {
        if (hadMobileQQ) {
            // The static SDK entry point routes the activity result to the shared listener; when
            // the QQ app was not detected, the result is ignored.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /*
     * 分享到QZone
     * title: 标题
     * targetUrl: 跳转链接
     * summary: 摘要
     * imageUrl: 缩略图的url
     */
    public void sendQZone(Activity activity, final String title, final String targetUrl,
                          final String summary, final String imageUrl) {
        // The share runs on a new thread, so this method returns before shareToQzone is called,
        // and the activity is saved for the listener only once that thread runs.
        new Thread(new Runnable() {
            public void run() {
                ShareCenter.this.activity =  new WeakReference<Activity>(activity);
                Bundle bundle = new Bundle();
                // 图文分享
                bundle.putInt("req_type", 1);
                // 标题
                bundle.putString(Constants.PARAM_TITLE, title);
                // 摘要
                bundle.putString(Constants.PARAM_SUMMARY, summary);
                // 跳转链接
                bundle.putString(Constants.PARAM_TARGET_URL, targetUrl);
                // 缩略图
                ArrayList<String> imgUrls = new ArrayList<String>();
                // Only one image is sent; a null imageUrl is added as a null entry in the list.
                imgUrls.add(imageUrl);
                bundle.putStringArrayList(Constants.PARAM_IMAGE_URL, imgUrls);

                // The listener receives the outcome and toasts only on the activity saved at the
                // top of this run method.
                mTencent.shareToQzone(activity, bundle, listener);
            }
        }).start();
    }

    /*
     * 分享本地图片到QQ
     * imagePath 为本地图片路径
     */
    public void sendQQFriend(Activity activity, final String title, final String targetUrl,
                             final String summary, final String imagePath) {
        // Saved before the share call so the listener has a target when the result arrives.
        this.activity = new WeakReference<Activity>(activity);
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", "怪物猎人OL捏脸APP");
        // 纯图片分享
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, listener);
    }


    /**
     * Unlike regQZoneCallback, this passes no listener and also requires mTencent to exist; it is
     * skipped when QQ was not detected.
     */
    public void regQQCallback(int requestCode, int resultCode, Intent data) {
        if (this.mTencent != null) {
            if (hadMobileQQ) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // 微博
    public void onNewIntent(Intent intent, final Context ctx) {
        // The Weibo response arrives as a new intent to the host activity, and it is parsed only
        // when the Weibo app was found to support the API.
        if (hadWeiBo) {
            this.mWeiboShareAPI.handleWeiboResponse(intent,
                    new IWeiboHandler.Response() {
                        @Override
                        public void onResponse(BaseResponse baseResp) {
                            handleResponse(ctx, baseResp);
                        }
                    });
        }
    }

    private void regToWeibo(Context context, Intent intent) {
        this.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                com.tencent.mhoapp.common.share.Constants.APP_ID_WEIBO);
        this.mWeiboShareAPI.registerApp();
    }

    /**
     * Only the OK, cancel and fail codes show a toast; any other code gets no message.
     */
    private void handleResponse(Context context, BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(context, "取消分享", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /*
     * title 分享标题
     * summary 分享描述
     */
    public void sendWeibo(Activity activity, String url, String title, String summary,
                          Resources res, int coverId) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction tag that identifies this
        // request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;

        Bitmap bitmap = BitmapFactory.decodeResource(res, coverId);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "怪物猎人OL";

        weiboMessage.mediaObject = mediaObject;

        // Weibo's share screen is opened from the given activity; the outcome is delivered later
        // through onNewIntent, not returned here.
        this.mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * Works like the overload above, but the caller supplies the thumbnail bitmap directly instead
     * of a resource ID.
     */
    public void sendWeibo(Activity activity, String url, final String title, final String summary,
                          Bitmap bitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = summary;

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "怪物猎人OL";

        weiboMessage.mediaObject = mediaObject;

        this.mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * 调用微博分享图片
     */
    public void sendWeibo(Activity activity, Bitmap bitmap) {
        Log.e("ShareCenter", "share to weibo start");
        ImageObject mediaObject = new ImageObject();
        // The whole bitmap is shared as the image itself, with no link, title or text.
        mediaObject.setImageObject(bitmap);
        Log.e("ShareCenter", "share to weibo end");

        // 1. 初始化微博的消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求

        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        this.mWeiboShareAPI.sendRequest(activity, request);
    }

    /**
     * QZone分享参数的键名
     */
    private static class Constants {

        /**
         * 来源应用
         */
        static final String PARAM_APP_SOURCE = "appSource";
        /**
         * 分享的标题
         */
        static final String PARAM_TITLE = "title";
        /**
         * 分享的具体内容
         */
        static final String PARAM_SUMMARY = "summary";
        /**
         * 点击该分享后，跳转到的URL
         */
        static final String PARAM_TARGET_URL = "targetUrl";
        /**
         * 图片的URL列表
         */
        static final String PARAM_IMAGE_URL = "imageUrl";
    }
}
