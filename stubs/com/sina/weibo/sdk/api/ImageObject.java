// Stand-in for the Weibo SDK: a picture to post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
