/*
 * Decodes byte arrays into bitmaps and reuses the last bitmap's memory through inBitmap for later
 * decodes. Once reuse succeeds, each call returns that same object, so earlier results are
 * overwritten.
 */
package com.dranefen.earpick.ui.operate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * description : 使用Bitmap.复用功能 提高性能
 */
class BitmapCache {

    private Bitmap bitmapCache = null;

    BitmapFactory.Options optionsCache = new BitmapFactory.Options();

    public Bitmap decode(byte[] byteArray) {
        if (bitmapCache == null) {
            bitmapCache = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            optionsCache.inMutable = true;
            optionsCache.inBitmap = bitmapCache;
        } else {
            try {
                // When decoding into the reused bitmap throws, a fresh decode replaces it.
                bitmapCache = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, optionsCache);
            }
            catch (Exception e){
                bitmapCache = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                optionsCache.inMutable = true;
                optionsCache.inBitmap = bitmapCache;
            }
        }

        return bitmapCache;
    }
}
