/*
 * Draws an ImageView's normal content, then optionally a small bitmap pinned to the view's
 * bottom-right corner, and optionally repaints every non-transparent pixel of that combined result
 * in one cover color. onDraw always paints the base image and corner icon straight onto the
 * canvas. When a visible cover color is set, it repeats the same drawing into an offscreen
 * ARGB_8888 buffer, replaces each non-zero pixel with the cover color and draws the buffer on top.
 * The decoded icon, the buffer bitmap and its Canvas are cached behind SoftReferences and rebuilt
 * when collected, recycled or resized.
 */
package com.VelriTra.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.VelriTra.base.R;

import java.lang.ref.SoftReference;

/**
 * 用于显示图片的ImageView控件。通过此控件，可以在显示图片的基础上同时在图片的右下角显示一个图片，相当于图标。
 * 同时也支持遮罩(coverColor)，可以在被显示的图片上面覆盖一层颜色。
 */
public class OverImageView extends ImageView {
    public static final String TAG = "OverImageView";

    /**
     * Scratch copy of the buffer's pixels, one int per pixel, reallocated only when the canvas
     * size changes; a 100x50 canvas needs 5000 entries.
     */
    private int[] pixels;

    private SoftReference<Bitmap> overBitmapRef;
    private boolean overDrawableVisible = false; // 在图片的右下角显示的图片是否显示。
    private int overDrawableId = -1;//在图片的右下角显示的图片的id
    /**
     * The cached icon is stored with the resource id it was decoded from, so getOverBitmap can
     * tell the cache is stale after setOverDrawable changes the id.
     */
    private int overBitmapId = -1;

    private SoftReference<Bitmap> bufferRef = null;
    private SoftReference<Canvas> bufferCanvasRef = null;
    private int bufferWidth = -1;
    private int bufferHeight = -1;

    private Paint paint;

    public OverImageView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * -1 means no cover; onDraw also skips any color whose alpha byte is zero.
     */
    private int coverColor = -1;

    public OverImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverImageView);
        int overDrawable = -1;

        // Both attributes default to -1, which leaves the icon off and the cover disabled.
        overDrawable = typedArray.getResourceId(R.styleable.OverImageView_over_drawable, -1);
        coverColor = typedArray.getColor(R.styleable.OverImageView_cover_color, -1);
        this.setOverDrawable(overDrawable);

        typedArray.recycle();
        paint = new Paint();
    }

    public OverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverImageView);
        int overDrawable = -1;

        overDrawable = typedArray.getResourceId(R.styleable.OverImageView_over_drawable, -1);
        coverColor = typedArray.getColor(R.styleable.OverImageView_cover_color, -1);
        this.setOverDrawable(overDrawable);

        typedArray.recycle();
        paint = new Paint();
    }

    /**
     * 设置要显示的图标id
     * @param id
     */
    public void setOverDrawable(int id){
        overDrawableId = id;
        // A redraw is requested only when the new id would actually be drawn; with the icon hidden
        // the id is just stored for later.
        if(overDrawableId > 0 && overDrawableVisible){
            this.invalidate();
        }
    }

    /**
     * 设置图标是否可见
     * @param visible
     */
    public void setOverDrawableVisible(boolean visible){
        overDrawableVisible = visible;
        this.invalidate();
    }

    private Bitmap getOverBitmap(){
        if(overDrawableId > 0 && overDrawableVisible) {
            // Reuse the cached bitmap only when it still exists, was not recycled and was decoded
            // from the current id; otherwise decode again.
            if (overBitmapRef != null && overBitmapRef.get() != null && !overBitmapRef.get().isRecycled() && overBitmapId == overDrawableId) {
                return overBitmapRef.get();
            } else {
                Bitmap autoBitmap = null;
                if (overDrawableId > 0 && overDrawableVisible) {
                    // decodeResource returns null for a resource it cannot decode; a null cached
                    // here makes the next call try to decode again.
                    autoBitmap = BitmapFactory.decodeResource(this.getResources(), overDrawableId);
                    overBitmapRef = new SoftReference<Bitmap>(autoBitmap);
                    overBitmapId = overDrawableId;
                }
                return autoBitmap;
            }
        }
        return null;
    }

    public void setCoverColor(int color) {
        coverColor = color;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        drawOver(canvas);

        if(coverColor == -1) return;

        // A color with zero alpha would paint nothing, so the offscreen pass is skipped.
        if((coverColor & 0xff000000) == 0) return;

        // A dimension is zero here. Bitmap.createBitmap would throw on a zero size.
        if(canvas.getHeight() == 0 || canvas.getWidth() == 0) return;

        // Only the pixel array is resized here; obtainBuffer separately replaces the bitmap and
        // canvas when the size differs.
        if(bufferHeight != canvas.getHeight() || bufferWidth != canvas.getWidth()) {
            bufferHeight = canvas.getHeight();
            bufferWidth = canvas.getWidth();
            pixels = new int[bufferWidth * bufferHeight];
        }

        Bitmap buffer = obtainBuffer(bufferWidth, bufferHeight);
        Canvas bufferCanvas = obtainCanvas(buffer);

        // Clearing to fully transparent first keeps pixels from the previous frame from being
        // taken for image content in the loop below.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawOver(bufferCanvas);

        buffer.getPixels(pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

        // Any pixel with a non-zero ARGB value, faint anti-aliased edges included, is replaced, so
        // the shape of the drawn content is filled flat with the cover color.
        for (int i = 0; i < pixels.length; i++) {
            if(pixels[i] != 0){
                pixels[i] = coverColor;
            }
        }

        buffer.setPixels(pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);
        // The tinted silhouette lands on top of what the first drawOver already put on the real
        // canvas.
        canvas.drawBitmap(buffer, 0, 0, paint);
    }

    private Bitmap obtainBuffer(int width, int height){
        Bitmap buffer = null;

        if(bufferRef != null && bufferRef.get() != null && !bufferRef.get().isRecycled()) {
            buffer = bufferRef.get();

            // A bitmap of the wrong size is recycled rather than reused, because its dimensions
            // must match the pixel array passed to getPixels and setPixels.
            if(buffer.getHeight()!= height || buffer.getWidth() != width){
                buffer.recycle();
                bufferRef.clear();
                buffer = null;
            }
        }

        if(buffer == null){
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferRef = new SoftReference<Bitmap>(buffer);
            // The cached Canvas was bound to the old bitmap, so it is dropped and obtainCanvas
            // builds a fresh one for the new buffer.
            if(bufferCanvasRef != null) {
                bufferCanvasRef.clear();
            }
        }

        return buffer;
    }

    private Canvas obtainCanvas(Bitmap buffer){
        Canvas canvas;

        // A surviving cached Canvas still targets the current buffer, because obtainBuffer clears
        // this reference whenever it creates a new bitmap.
        if(bufferCanvasRef != null && bufferCanvasRef.get() != null){
            canvas = bufferCanvasRef.get();
        }else{
            canvas = new Canvas(buffer);
            bufferCanvasRef = new SoftReference<Canvas>(canvas);
        }

        return canvas;
    }

    @SuppressLint("WrongCall")
    private void drawOver(Canvas canvas){
        // super.onDraw is called directly so the ImageView drawable can be rendered onto any
        // canvas, including the offscreen buffer.
        super.onDraw(canvas);

        if(overDrawableId > 0 && overDrawableVisible){
            Bitmap autoBitmap = getOverBitmap();
            if(autoBitmap != null && !autoBitmap.isRecycled()){
                // The icon's top-left is placed so its bottom-right corner meets the view's; a
                // 48x48 icon in a 200x120 view lands at (152, 72).
                canvas.drawBitmap(autoBitmap, this.getWidth() - autoBitmap.getWidth(), this.getHeight() - autoBitmap.getHeight(), paint);
            }
        }
    }
}
