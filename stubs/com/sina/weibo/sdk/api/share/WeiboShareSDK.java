// Stand-in for the Weibo SDK: talks to the Weibo app (package com.sina.weibo) through intents. A
// request opens the app with the message in the extras below; the app answers with a new intent to
// the caller that carries EXTRA_ERR_CODE.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;

public class WeiboShareSDK {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_ERR_CODE = "weibo_err_code";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {

        private final Context context;
        private final String appKey;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        public boolean registerApp() {
            return true;
        }

        /**
         * Only checks that the Weibo app is installed in this stub, whereas the Weibo SDK also
         * checks that the installed version supports the share API.
         */
        public boolean isWeiboAppSupportAPI() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!isWeiboAppSupportAPI()) {
                return false;
            }
            BaseMediaObject media = request.multiMessage.mediaObject;
            byte[] picture = media instanceof ImageObject ? ((ImageObject) media).imageData : media.thumbData;
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                    .putExtra("appKey", appKey)
                    .putExtra("transaction", request.transaction)
                    .putExtra("identify", media.identify)
                    .putExtra("title", media.title)
                    .putExtra("text", media.description)
                    .putExtra("link", media.actionUrl)
                    .putExtra("defaultText", media.defaultText)
                    .putExtra("picture", picture));
            return true;
        }

        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            // Only errCode is filled in here; the Weibo SDK's response also carries the
            // transaction and an error message.
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResponse(resp);
            return true;
        }
    }
}
