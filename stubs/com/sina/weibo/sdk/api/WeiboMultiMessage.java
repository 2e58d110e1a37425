// Stand-in for the Weibo SDK: the message a request carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public BaseMediaObject mediaObject;
}
