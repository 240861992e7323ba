package com.dranefen.earpick.ui.operate;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Glide CircleCrop that passes an extra scale factor to the crop; the default scale is 1.0. The
 * scale is part of its equality and cache keys, so crops of other scales are cached apart.
 */
public class ScaleCircleCrop extends CircleCrop {
    private static final String ID = "com.dranefen.earpick.ui.operate.ScaleCircleCrop";
    private float scale = 1.0F;

    public ScaleCircleCrop(float scale) {
        this.scale = scale;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        return ScaleTransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight, scale);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleCircleCrop && ((ScaleCircleCrop) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(scale));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + scale).getBytes(CHARSET));
    }
}
