// Stand-in for the WeChat SDK: talks to the WeChat app (package com.tencent.mm) through intents. A
// request opens the app with the message in the extras below; the app answers by opening the
// caller's wxapi.WXEntryActivity with EXTRA_ERR_CODE.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {

    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.SEND_REQ";
    public static final String EXTRA_ERR_CODE = "wx_err_code";

    /**
     * checkSignature is ignored in this stub, so the WeChat app's signature is never verified,
     * unlike the WeChat SDK, which checks it when the flag is true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        private PackageInfo weChat() {
            try {
                return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public boolean isWXAppInstalled() {
            return weChat() != null;
        }

        /**
         * Here support means installed and enabled; the WeChat SDK instead compares the installed
         * WeChat's API version with the one it needs.
         */
        public boolean isWXAppSupportAPI() {
            PackageInfo info = weChat();
            return info != null && info.applicationInfo != null && info.applicationInfo.enabled;
        }

        public boolean sendReq(BaseReq req) {
            if (!isWXAppSupportAPI() || !(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            WXMediaMessage msg = send.message;
            Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WX_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("appId", appId)
                    .putExtra("scene", send.scene)
                    .putExtra("transaction", send.transaction)
                    .putExtra("title", msg.title)
                    .putExtra("description", msg.description)
                    .putExtra("thumbData", msg.thumbData);
            if (msg.mediaObject instanceof WXImageObject) {
                intent.putExtra("imagePath", ((WXImageObject) msg.mediaObject).imagePath);
            } else if (msg.mediaObject instanceof WXWebpageObject) {
                WXWebpageObject page = (WXWebpageObject) msg.mediaObject;
                intent.putExtra("webpageUrl", page.webpageUrl).putExtra("extInfo", page.extInfo);
            }
            context.startActivity(intent);
            return true;
        }

        /**
         * Only answers reach the handler here, through onResp; unlike the WeChat SDK, requests
         * coming from WeChat never reach onReq.
         */
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
