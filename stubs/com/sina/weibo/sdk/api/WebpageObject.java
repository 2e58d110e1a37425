// Stand-in for the Weibo SDK: a web page to post.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
