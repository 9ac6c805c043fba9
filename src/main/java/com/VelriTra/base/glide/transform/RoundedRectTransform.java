/*
 * Glide bitmap transformation that redraws the source into a same-sized pooled bitmap clipped to a
 * rounded rectangle. The corner radius is given in dp and converted to pixels once, at
 * construction.
 */
package com.VelriTra.base.glide.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundedRectTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Per instance, so each transform draws with the radius it was constructed with.
     */
    private float radius = 0;

    public RoundedRectTransform(Context context) {
        // The default corner radius is 3 dp.
        this(context, 3);
    }

    public RoundedRectTransform(Context context, int dp) {
        super(context);
        // This uses the system display density, not the passed context's: density 2.0 with 3 dp
        // gives a 6-pixel radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        // A null input yields a null output without touching the pool.
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded for the id, so radii that round to the same pixel count share a
        // cache key; for example, 6.0 and 6.4 both give the suffix 6.
        return getClass().getName() + Math.round(radius);
    }
}
