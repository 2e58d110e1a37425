package com.tencent.mhoapp.common.share;

/**
 * App identifiers passed to each share SDK at registration.
 */
public class Constants {
    // 微信分享AppID
    public static final  String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
    // QQ 和 QZone 分享
    public static final  String APP_ID_QQ = "YOUR_QQ_APP_ID";
    // 微博分享appid
    public static final  String APP_ID_WEIBO = "YOUR_WEIBO_APP_KEY";
}
