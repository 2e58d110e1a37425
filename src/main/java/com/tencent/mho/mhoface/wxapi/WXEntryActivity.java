/*
 * Receives the WeChat SDK's callback intent and tells the user how a share ended. onCreate builds
 * and registers an IWXAPI for the WeChat app ID. It then hands the launching intent to
 * handleIntent with this activity as the handler, which leads to onReq or onResp. onResp shows a
 * toast for the result code and closes the activity. shareToWeiXinFirend sends a webpage to the
 * timeline through the same api, so onCreate must have run first.
 */
package com.tencent.mho.mhoface.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mhoapp.common.share.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	public void shareToWeiXinFirend(String extInfo, String url, String description) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		webpage.extInfo = extInfo;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.description = description;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WEIXIN, false);
		api.registerApp(Constants.APP_ID_WEIXIN);

		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "已取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "此分享被拒绝";
			break;
		// Any code not listed above still gets a generic completion message.
		default:
			result = "分享完成";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// No content view is set, so the activity closes as soon as the toast is shown.
		finish();
	}
}
