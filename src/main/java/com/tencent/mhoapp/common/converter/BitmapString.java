/*
 * Converts between Bitmap and Base64 text. bitmapToString shrinks the image to an 80x80 JPEG
 * thumbnail and encodes it, and stringToBitmap decodes such text back, so a round trip yields the
 * thumbnail, not the original picture.
 */
package com.tencent.mhoapp.common.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapString {

    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // A null or malformed string throws here and is caught, so the method returns null;
            // bytes that are not an image make decodeByteArray return null as well.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        if (bitmap == null) {
            string = "";
        } else {
            // Both sides are forced to 80 pixels, so aspect ratio is not kept: a 160x80 picture is
            // squeezed to half its width.
            bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            if (bitmap != null) {
                ByteArrayOutputStream bStream = null;
                try {
                    bStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
                    bStream.flush();
                    bStream.close();
                    // Reading after close still works, since closing a ByteArrayOutputStream has
                    // no effect.
                    byte[] bytes = bStream.toByteArray();
                    string = Base64.encodeToString(bytes, Base64.DEFAULT);
                } catch (IOException e) {
                    string = "";
                } finally {
                    if (bStream != null) {
                        try {
                            bStream.flush();
                            bStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return string;
    }

}
