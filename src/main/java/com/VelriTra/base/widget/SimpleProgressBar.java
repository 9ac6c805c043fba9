/*
 * Draws a horizontal bar as up to two filled rectangles inside the view's padding, a secondary one
 * under a primary one, each as wide as its value's share of max. The setters store values and
 * request a redraw, and onDraw reads them back.
 */
package com.VelriTra.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.VelriTra.base.R;

public class SimpleProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private int secondProgress = 0;
    private int progressColor;
    private int secondProgressColor;
    private Paint paint;


    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar);

        // default is white with zero alpha
        progressColor = a.getColor(R.styleable.SimpleProgressBar_progressColor, 0x00FFFFFF);
        secondProgressColor = a.getColor(R.styleable.SimpleProgressBar_secondProgressColor, Color.TRANSPARENT);

        // The TypedArray goes back to the system once both colors are read, so it must not be
        // touched after this.
        a.recycle();

        // One Paint serves both rectangles; onDraw sets its color before each draw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, keeping max positive for the divisions in onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgressColor(int progressColor){
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSecondProgressColor(int color){
        secondProgressColor = color;
        // The secondary bar is only drawn while secondProgress is positive, so otherwise a color
        // change has nothing visible to repaint.
        if(secondProgress>0) invalidate();
    }

    public void setSecondProgress(int secondProgress) {
        this.secondProgress = secondProgress;
        invalidate();
    }

    public int getSecondProgress(){
        return secondProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float width = getWidth();
        float height = getHeight();
        // Nothing is drawn until layout has given the view a nonzero size.
        if (width > 0 && height > 0) {
            float right = getPaddingRight();
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float bottom = height - getPaddingBottom();

            // Drawn first so the primary bar paints over it.
            if (secondProgress > 0) {
                paint.setColor(secondProgressColor);
                canvas.drawRect(left, top, left + (float) secondProgress / max * (width
                        - left - right), bottom, paint);
            }

            paint.setColor(progressColor);
            // With width 300, padding 10 per side and progress 40 of 100, the right edge is 10 +
            // 0.4 × 280 = 122.
            canvas.drawRect(left, top, left + (float) progress / max * (width -
                    left - right), bottom, paint);
        }
    }
}
