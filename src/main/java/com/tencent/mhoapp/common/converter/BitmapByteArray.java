/*
 * Encodes a Bitmap as PNG bytes, which ignore the quality value of 100. If asked, it recycles the
 * bitmap, but only after compress has read it.
 */
package com.tencent.mhoapp.common.converter;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Converts a Bitmap to PNG bytes.
 */
public class BitmapByteArray {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
