/*
 * Glide bitmap transformation that blurs the bitmap with ImageUtils2.blur and can paint a tint
 * over the blurred result. It falls back to the unmodified input when the blur returns null or
 * runs out of memory. The tint is applied only when the blur succeeds, so a fallback image is
 * neither blurred nor tinted.
 */
package com.VelriTra.base.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.VelriTra.base.utils.ImageUtils2;
import com.VelriTra.base.utils.Logger;

public class SafeBlurTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static final String TAG = "GlideBlurTransform";

    private Context context;
    private float scale;
    private int radius;
    private int tintColor = 0;

    public SafeBlurTransform(Context context, float scale, int radius) {
        super(context);
        // Only the application context is kept, so the transform does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.scale = scale;
        this.radius = radius;
    }

    public SafeBlurTransform(Context context, float scale, int radius, int tintColor) {
        this(context, scale, radius);
        this.tintColor = tintColor;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform;

        try {
            result = ImageUtils2.blur(context, toTransform, scale, radius);
            if (result == null) {
                return toTransform;
            }
        } catch (OutOfMemoryError e) {
            // A garbage collection is requested before logging, and the error is not rethrown.
            System.gc();
            Logger.error(TAG, "GlideBlur error because OOM" + e.toString());
            return toTransform;
        }

        //蒙层
        if (tintColor != 0) {
            Paint paint = new Paint();
            Rect src = new Rect(0,0,result.getWidth(),result.getHeight());
            RectF dest = new RectF(0,0,result.getWidth(),result.getHeight());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(result,src,dest,paint);
            canvas.drawColor(tintColor);
        }

        return result;
    }

    @Override
    public String getId() {
        // All four parameters go into the id, e.g. a suffix of -0.5-10-0 for scale 0.5, radius 10
        // and no tint.
        return getClass().getName() + "-" + scale + "-" + radius + "-" + tintColor;
    }
}
