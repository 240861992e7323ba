package com.dranefen.earpick.ui.operate;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide CircleCrop that passes an extra scale factor to the crop; the default scale is 1.0.
 */
public class ScaleCircleCrop extends CircleCrop {
    private float scale = 1.0F;

    public ScaleCircleCrop(float scale) {
        this.scale = scale;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return ScaleTransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight, scale);
    }
}
