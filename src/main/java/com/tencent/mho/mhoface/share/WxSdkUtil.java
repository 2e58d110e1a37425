/*
 * Holds one WeChat SDK API object, created and registered with the app id on the first getInstance
 * call, and turns share content into a SendMessageToWX request. shareToWX maps the flag to a scene
 * and tags the request with a time-based transaction id. It packs the title, description and
 * thumbnail bytes into a WXMediaMessage and returns the SDK's send result.
 */
package com.tencent.mho.mhoface.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mhoapp.common.converter.BitmapByteArray;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxSdkUtil {

	private static final String TAG = "WxSdkUtil";

	private static WxSdkUtil mInstance;
	private IWXAPI api;

	public final static int WX_SESSION = 0;
	public final static int WX_TIMELINE = 1;

	//Singleton
	public static WxSdkUtil getInstance(Context ctx, String appId) {
		// Double-checked creation. Later calls return the first instance and ignore their
		// arguments.
		if (mInstance == null) {
			synchronized (WxSdkUtil.class) {
				if (mInstance == null) {
					Log.i(TAG, "initialize WxSdkUtil ...");
					mInstance = new WxSdkUtil(ctx, appId);
				}
			}
		}

		return mInstance;
	}

	private WxSdkUtil(Context ctx, String appId) {
		mInstance = this;

		api = WXAPIFactory.createWXAPI(ctx, appId , true);
		api.registerApp(appId);
	}

	public boolean shareToWX(int flag, Context ctx, WXMediaMessage.IMediaObject obj,
			String title, String desc, Bitmap thumbBmp, String type, String imgPath) {
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// Flags other than WX_SESSION and WX_TIMELINE leave the scene at the request's default.
		if (flag == WX_SESSION) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (flag == WX_TIMELINE) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		req.transaction = buildTransaction(type);
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.description = desc;
		msg.title = title;
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		
		req.message = msg;

		return api.sendReq(req);
	}
	
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        return BitmapByteArray.bmpToByteArray(bmp, needRecycle);
    }
	
	private String buildTransaction(String type) {
		// A type of "img" yields "img" followed by the current millisecond count, and a null type
		// gives the count alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
