/*
 * Glide bitmap transformation that shrinks the source by a scale factor, blurs the smaller copy
 * with ImageUtils2.blur and can paint a solid tint over it. The result is returned in a pooled
 * resource. The downscale happens here, so the blur itself is called with a scale of 1.
 */
package com.VelriTra.base.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.VelriTra.base.utils.ImageUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;

/**
 * 模糊化处理
 *
 */
public class BlurTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    private Context context;
    private float scale;
    private int ratio;
    private int tintColor = 0;

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    private static int maxRadius = 25;
    private static int defaultSampling = 1;

    public BlurTransformation(Context context, float scale, int ratio) {
        this(context,scale,ratio,0);
    }

    public BlurTransformation(Context context, float scale, int ratio, int tintColor) {
        this.context = context;
        this.scale = scale;
        this.ratio = ratio;
        this.tintColor = tintColor;
        this.bitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Sizes are truncated: scale 0.25 on a 400x300 source gives a 100x75 target. A side
        // truncated to 0 is not accepted by Bitmap.createBitmap.
        int w = (int) (width*scale);
        int h = (int) (height*scale);
        Bitmap result = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // A null source rect draws the whole bitmap, which is stretched into the target with
        // bitmap filtering to smooth the reduction.
        new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        result = ImageUtils2.blur(context, result, 1f, ratio);

        //蒙层
        if (result != null && tintColor != 0) {
            Paint paint = new Paint();
            Rect src = new Rect(0,0,result.getWidth(),result.getHeight());
            RectF dest = new RectF(0,0,result.getWidth(),result.getHeight());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(result,src,dest,paint);
            canvas.drawColor(tintColor);
        }
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // Every constructor value that changes the output appears in the id, e.g.
        // BlurTransformation(scale=0.25, ratio=10, tintColor=0).
        return "BlurTransformation(scale=" + scale + ", ratio=" + ratio + ", tintColor=" + tintColor + ")";
    }
}
