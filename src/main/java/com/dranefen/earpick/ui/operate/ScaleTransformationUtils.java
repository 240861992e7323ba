package com.dranefen.earpick.ui.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Round crops for the live camera picture.
 */
public class ScaleTransformationUtils {

    /**
     * A circle as wide as the smaller of outWidth and outHeight, filled with the centre of the
     * source: the source's shorter edge spans the circle at scale 1, and scale magnifies it further.
     * Outside the circle the result is transparent.
     */
    public static Bitmap circleCrop(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight, float scale) {
        int diameter = Math.min(outWidth, outHeight);
        float radius = diameter / 2f;
        float fill = scale * diameter / Math.min(toTransform.getWidth(), toTransform.getHeight());
        float width = fill * toTransform.getWidth();
        float height = fill * toTransform.getHeight();
        RectF dest = new RectF((diameter - width) / 2f, (diameter - height) / 2f,
                (diameter + width) / 2f, (diameter + height) / 2f);

        Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(radius, radius, radius, new Paint(Paint.ANTI_ALIAS_FLAG));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, null, dest, paint);
        canvas.setBitmap(null);
        return result;
    }
}
