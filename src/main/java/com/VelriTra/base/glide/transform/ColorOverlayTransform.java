/*
 * Glide bitmap transformation that paints a solid tint over the decoded bitmap in place and
 * returns that same bitmap instead of a new pooled one; a tintColor of 0 leaves it untouched.
 */
package com.VelriTra.base.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ColorOverlayTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static final String TAG = "GlideBlurTransform";

    private int tintColor = 0;

    public ColorOverlayTransform(Context context, int tintColor) {
        super(context);
        this.tintColor = tintColor;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform;
        return overlayTint(result, tintColor);
    }

    private Bitmap overlayTint(Bitmap result, int tintColor) {
        //蒙层
        if (result != null && tintColor != 0) {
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
        // The tint value is appended to the class name so each color gets its own cache key.
        return getClass().getName() + tintColor;
    }
}
