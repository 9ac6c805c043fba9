/*
 * Glide bitmap transformation that redraws the source into a same-sized pooled bitmap with rounded
 * corners, with CornerType choosing which corners. The source is painted through a clamped
 * BitmapShader. Each draw helper covers the bitmap with rectangles that leave out the corner
 * squares to be rounded, then fills each such corner with a quarter-circle pie of the given
 * radius. radius is used directly as pixels, and cornerType must not be null because both the
 * switch and getId dereference it.
 */
package com.VelriTra.base.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;

/**
 * 圆角处理
 *
 */
public class GlideRoundTransform implements com.bumptech.glide.load.Transformation<Bitmap> {

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private int radius;//角的弧度
    private int diameter;
    private CornerType cornerType = CornerType.ALL;

    public GlideRoundTransform(Context context, int radius, CornerType cornerType) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cornerType = cornerType;
        this.radius = radius;
        // diameter bounds the oval whose quarter becomes a corner: radius 10 gives a 20x20 oval
        // whose center is 10 pixels in from both edges.
        diameter = this.radius * 2;
    }

    public GlideRoundTransform(Context context, int radius) {
        this(context, radius, CornerType.ALL);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        //按圆角类型绘制
        drawCorners(canvas, paint, width, height);
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    private void drawCorners(Canvas canvas, Paint paint, float squreW, float squreH) {
        // ALL draws one rounded rectangle; every other type is built from plain rectangles and pie
        // arcs.
        switch (cornerType) {
            case LEFT_TOP:
                drawLeftTopCorner(canvas, paint, squreW, squreH);
                break;
            case LEFT_BOTTOM:
                drawLeftBottomCorner(canvas, paint, squreW, squreH);
                break;
            case RIGHT_TOP:
                drawRightTopCorner(canvas, paint, squreW, squreH);
                break;
            case RIGHT_BOTTOM:
                drawRightBottomCorner(canvas, paint, squreW, squreH);
                break;
            case LEFT:
                drawLeftCorners(canvas, paint, squreW, squreH);
                break;
            case RIGHT:
                drawRightCorners(canvas, paint, squreW, squreH);
                break;
            case BOTTOM:
                drawBottomCorners(canvas, paint, squreW, squreH);
                break;
            case TOP:
                drawTopCorners(canvas, paint, squreW, squreH);
                break;
            case ALL:
                canvas.drawRoundRect(new RectF(0, 0, squreW, squreH), radius, radius, paint);
                break;
            default:
                canvas.drawRoundRect(new RectF(0, 0, squreW, squreH), radius, radius, paint);
                break;
        }
    }

    /**
     * Arc angles run clockwise from the 3 o'clock direction, so a 90-degree sweep from 180 fills
     * the top-left quarter. With radius 10 on a 100x80 bitmap, (10,0,100,80) covers everything
     * right of the corner column and (0,10,10,80) covers the column below the corner. The pie then
     * fills the rounded part of the 10x10 corner square.
     */
    private void drawLeftTopCorner(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(radius, 0, squreW, squreH), paint);//->右边
        canvas.drawRect(new RectF(0, radius, radius, squreH), paint);//->左下
        canvas.drawArc(new RectF(0, 0, diameter, radius * 2), 180, 90, true, paint);//左上角
    }

    /**
     * A sweep of 90 from 90 is the bottom-left quarter. The rectangles cover everything above the
     * bottom strip, plus the part of that strip right of the corner.
     */
    private void drawLeftBottomCorner(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, 0, squreW, squreH - radius), paint);//右上
        canvas.drawRect(new RectF(radius, squreH - radius, squreW, squreH), paint);//右下
        canvas.drawArc(new RectF(0, squreH - diameter, radius * 2, squreH), 90, 90, true, paint);//左下角
    }

    /**
     * A sweep of 90 from 270 is the top-right quarter. The rectangles cover everything left of the
     * corner column, plus the column below the corner.
     */
    private void drawRightTopCorner(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, 0, squreW - radius, squreH), paint);//->左边
        canvas.drawRect(new RectF(squreW - radius, radius, squreW, squreH), paint);//右下
        canvas.drawArc(new RectF(squreW - diameter, 0, squreW, diameter), 270, 90, true, paint);//右上
    }

    /**
     * A sweep of 90 from 0 is the bottom-right quarter. The rectangles cover everything above the
     * bottom strip, plus the part of that strip left of the corner.
     */
    private void drawRightBottomCorner(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, 0, squreW, squreH - radius), paint);//右上
        canvas.drawRect(new RectF(0, squreH - radius, squreW - radius, squreH), paint);//左下
        canvas.drawArc(new RectF(squreW - diameter, squreH - diameter, squreW, squreH), 0, 90, true, paint);//右下角
    }

    /**
     * For both left corners, the middle rectangle spans only from radius to height minus radius,
     * so both left corner squares stay free for the arcs.
     */
    private void drawLeftCorners(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(radius, 0, squreW, squreH), paint);//->右边
        canvas.drawRect(new RectF(0, radius, radius, squreH - radius), paint);//中间
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);//左上角
        canvas.drawArc(new RectF(0, squreH - diameter, diameter, squreH), 90, 90, true, paint);//左下角
    }

    private void drawRightCorners(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, 0, squreW - radius, squreH), paint);//->左边
        canvas.drawRect(new RectF(squreW - radius, radius, squreW, squreH - radius), paint);//中间
        canvas.drawArc(new RectF(squreW - diameter, 0, squreW, diameter), 270, 90, true, paint);//右上
        canvas.drawArc(new RectF(squreW - diameter, squreH - diameter, squreW, squreH), 0, 90, true, paint);//右下角
    }

    /**
     * The top strip runs from radius to width minus radius, so it stops at both top corner
     * squares.
     */
    private void drawTopCorners(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, radius, squreW, squreH), paint);//中间
        canvas.drawRect(new RectF(radius, 0, squreW - radius, radius), paint);//顶部
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);//左上角
        canvas.drawArc(new RectF(squreW - diameter, 0, squreW, diameter), 270, 90, true, paint);//右上
    }

    /**
     * This mirrors the top case: the bottom strip spans only between the two bottom corner
     * squares.
     */
    private void drawBottomCorners(Canvas canvas, Paint paint, float squreW, float squreH) {
        canvas.drawRect(new RectF(0, 0, squreW, squreH - radius), paint);//中间
        canvas.drawRect(new RectF(radius, squreH - radius, squreW - radius, squreH), paint);//底部
        canvas.drawArc(new RectF(0, squreH - diameter, radius * 2, squreH), 90, 90, true, paint);//左下角
        canvas.drawArc(new RectF(squreW - diameter, squreH - diameter, squreW, squreH), 0, 90, true, paint);//右下角
    }

    @Override
    public String getId() {
        // Radius, diameter and corner type all go into the id, so each combination is cached
        // separately.
        return "RoundedTransformation(radius=" + radius + ", diameter=" + diameter + ", cornerType=" + cornerType.name() + ")";
    }

    public enum CornerType {
        ALL,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }
}
