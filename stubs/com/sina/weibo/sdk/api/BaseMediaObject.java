// Stand-in for the Weibo SDK: what a Weibo post shows.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toBytes(bitmap);
    }

    static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
