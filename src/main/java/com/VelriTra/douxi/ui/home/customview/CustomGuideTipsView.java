/*
 * Draws a full-screen translucent mask with a hint text and an animated hand showing which way to
 * swipe: upward for TYPE_VERTICAL, rightward for TYPE_HORIZONTAL. Callers set the type and text
 * and call setDoDraw(true). The next onDraw loads that type's bitmaps, computes the hand's start
 * point and calls playAnimation. Update listeners write handX or handY and alpha, and the alpha
 * listener invalidates, so each later onDraw redraws the hand and a trail that stretches with the
 * hand's travel. Any touch hides the view and cancels the animation.
 */
package com.VelriTra.douxi.ui.home.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.VelriTra.douxi.R;

import java.util.ArrayList;
import java.util.List;
import com.VelriTra.douxi.utils.DensityUtils;
import com.VelriTra.douxi.utils.ScreenUtils;

/**
 * 首页上拉下拉引导
 */
public class CustomGuideTipsView extends RelativeLayout {
    /**
     * These values are accepted by setType and playAnimation; any other type makes onDraw draw
     * nothing.
     */
    public static int TYPE_VERTICAL = 0;
    public static int TYPE_HORIZONTAL = 1;
    private int type = TYPE_VERTICAL;                 //透明遮罩类型
    private boolean doDraw = false;                   //是否执行遮罩
    /**
     * These hold the hand's start point and the trail's left and bottom edges in pixels. They are
     * computed on the first draw after setType and reset to 0 by it.
     */
    private int handStartX, handStartY, rectLeft, rectBottom;
    /**
     * This holds the hand position written by the animator. A value of 0 means no frame has run
     * yet, which tells onDraw to set up and start the animation.
     */
    private float handY = 0.0f;
    private AnimatorSet animatorSet;
    private Bitmap textBitmap, rectBitmap, handBitmap;
    private float handX = 0.0f;
    private String text;
    private Paint textPaint, bitmapPaint, maskPaint;
    /**
     * The fade level runs from 1 to 0 and is applied to the hand and trail paint on every draw.
     */
    private float alpha = 1.0f;

    public CustomGuideTipsView(Context context) {
        this(context, null);
    }

    public CustomGuideTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public CustomGuideTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The background is fully transparent, so only the mask painted in onDraw shows.
        setBackgroundColor(0x00000000);

        if (maskPaint == null) {

            maskPaint = new Paint();
            maskPaint.setAntiAlias(true);//抗锯齿
            // 初始化画笔
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xFFFFFFFF);
            // The hint is drawn in white at 18 dp, converted to pixels by DensityUtils.dp2px.
            textPaint.setTextSize(DensityUtils.dp2px(getContext(), 18.0F));
        }
        maskPaint.setColor(Color.parseColor("#b2000000"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is consumed and hides the guide, so views beneath receive no touches while
        // it is up.
        setVisibility(GONE);
        setDoDraw(false);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (doDraw) {
            // Both branches follow the same steps with type-specific bitmaps: load any missing
            // bitmap, paint the mask over the whole view, then draw the text, hand and trail.
            if (type == TYPE_VERTICAL) {
                if (textBitmap == null)
                    textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_text)).getBitmap();
                if (rectBitmap == null)
                    rectBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.up_rect)).getBitmap();
                if (handBitmap == null)
                    handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.up_hand)).getBitmap();

                // SRC_OVER paints the mask on top of what the canvas already holds.
                maskPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), maskPaint);
                // This branch runs once per setType, before the first animation frame, and starts
                // the animation. Later draws take the else branch.
                if (handY == 0.0f) {
                    drawText(canvas);
                    // The start point is measured from the screen, not the view. On a 1080x1920
                    // screen with a 150x150 hand, it is x=540-50=490 and y=960-150=810.
                    handStartX = (ScreenUtils.getScreenWidth(getContext()) / 2) - (handBitmap.getWidth() / 3);
                    handStartY = (ScreenUtils.getScreenHeight(getContext()) / 2) - handBitmap.getHeight();
                    drawHandY(canvas);
                    // The trail's left and bottom edges sit 4 dp right of and below the hand's
                    // start.
                    rectLeft = handStartX + DensityUtils.dp2px(getContext(), 4.0F);
                    rectBottom = handStartY + DensityUtils.dp2px(getContext(), 4.0F);
                    drawVerticalRect(canvas);

                    // The start point must be set before this call, because the animators read
                    // handStartX and handStartY when they are built.
                    playAnimation(TYPE_VERTICAL);
                } else {
                    drawText(canvas);
                    drawHandY(canvas);
                    drawVerticalRect(canvas);
                }

            } else if (type == TYPE_HORIZONTAL) {
                if (textBitmap == null)
                    textBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.video_detail_guide_text)).getBitmap();
                if (rectBitmap == null)
                    rectBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.right_rect)).getBitmap();
                if (handBitmap == null)
                    handBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.right_hand)).getBitmap();

                maskPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_OVER));
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), maskPaint);
                if (handX == 0.0f) {
                    drawText(canvas);
                    // The horizontal hand starts a third of the way across at half height, for
                    // example x=360 and y=960 on a 1080x1920 screen.
                    handStartX = (ScreenUtils.getScreenWidth(getContext()) / 3);
                    handStartY = (ScreenUtils.getScreenHeight(getContext()) / 2);
                    drawHandX(canvas);
                    rectLeft = handStartX + DensityUtils.dp2px(getContext(), 4.0F);
                    rectBottom = handStartY + DensityUtils.dp2px(getContext(), 4.0F);
                    drawHorizontalRect(canvas);

                    playAnimation(TYPE_HORIZONTAL);
                } else {
                    drawText(canvas);
                    drawHandX(canvas);
                    drawHorizontalRect(canvas);
                }

            }
        }
    }

    private void drawHandX(Canvas canvas) {
        bitmapPaint.setAlpha((int) (255 * alpha));
        try {
            // handStartX is used until the first animated value arrives.
            canvas.drawBitmap(handBitmap, handX == 0.0f ? handStartX
                    : handX, handStartY, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawHandY(Canvas canvas) {
        try {
            bitmapPaint.setAlpha((int) (255 * alpha));
            canvas.drawBitmap(handBitmap, handStartX, handY == 0.0f ? handStartY
                    : handY, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawHorizontalRect(Canvas canvas) {
        try {
            bitmapPaint.setAlpha((int) (255 * alpha));
            // rightX grows with the hand's travel. With rectLeft 364, handStartX 360 and handX
            // 460, the right edge is 364+100=464, so the trail bitmap is stretched over the 100 px
            // the hand has moved.
            int rightX = rectLeft - (int) (handStartX - handX);
            Rect r1 = new Rect();
            r1.left = 0;
            r1.top = 0;
            r1.bottom = rectBitmap.getHeight();
            r1.right = rectBitmap.getWidth();

            Rect r2 = new Rect();
            r2.left = rectLeft;
            r2.top = rectBottom - rectBitmap.getHeight();
            r2.bottom = rectBottom;
            r2.right = rightX;
            canvas.drawBitmap(rectBitmap, r1, r2, bitmapPaint);
        } catch (Exception e) {
        }
    }

    private void drawVerticalRect(Canvas canvas) {
        try {
            bitmapPaint.setAlpha((int) (255 * alpha));
            // This mirrors the horizontal case. With handStartY 810 and handY 710, the top sits
            // 100 px above rectBottom, so the trail stretches upward as the hand climbs.
            int topY = rectBottom - (int) (handStartY - handY);
            Rect r1 = new Rect();
            r1.left = 0;
            // r1.top keeps Rect's default of 0, so the whole bitmap is the source.
            r1.bottom = rectBitmap.getHeight();
            r1.right = rectBitmap.getWidth();

            Rect r2 = new Rect();
            r2.left = rectLeft;
            r2.top = topY;
            r2.bottom = rectBottom;
            r2.right = rectLeft + rectBitmap.getWidth();
            canvas.drawBitmap(rectBitmap, r1, r2, bitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTextImage(Canvas canvas) {
        try {
            canvas.drawBitmap(textBitmap, (ScreenUtils.getScreenWidth(getContext())
                            / 2 - textBitmap.getWidth() / 2),
                    (ScreenUtils.getScreenHeight(getContext()) / 2 + textBitmap
                            .getHeight() + DensityUtils.dp2px(getContext(), 10.0F)),
                    maskPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawText(Canvas canvas) {
        try {
            // The point is the start of the text's baseline, at 3/8 of the screen width and 5/8 of
            // its height, for example (405, 1200) on a 1080x1920 screen.
            canvas.drawText(text,
                    ScreenUtils.getScreenWidth(getContext()) * 3 / 8,
                    ScreenUtils.getScreenHeight(getContext()) * 5 / 8,
                    textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放动画
     */
    public void playAnimation(int guideType) {
        try {
            List<Animator> list = new ArrayList<Animator>();
            // Each call replaces the stored set, and setType and setDoDraw(false) cancel the set
            // through this field.
            animatorSet = new AnimatorSet();
            if (guideType == TYPE_VERTICAL) {
                ObjectAnimator handTranXAnim = gethandTranYAnim();
                // The move and the fade each restart forever, so the hand slides while fading out,
                // then jumps back, until cancelled.
                handTranXAnim.setRepeatCount(ValueAnimator.INFINITE);
                handTranXAnim.setRepeatMode(ValueAnimator.RESTART);
                list.add(handTranXAnim);
            } else if (guideType == TYPE_HORIZONTAL) {
                ObjectAnimator handTranXAnim = getHandTranXAnim();
                handTranXAnim.setRepeatCount(ValueAnimator.INFINITE);
                handTranXAnim.setRepeatMode(ValueAnimator.RESTART);
                list.add(handTranXAnim);
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    handBitmap, "alpha", 1.0f, 0.0f);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Only this listener invalidates, so it drives every redraw; the move
                    // listeners only store positions.
                    alpha = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            list.add(objectAnimator);
            animatorSet.playTogether(list);
            // A duration set on an AnimatorSet applies to each child, so one move-and-fade cycle
            // takes 2500 ms.
            animatorSet.setDuration(2500);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ObjectAnimator getHandTranXAnim() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                handBitmap,
                "translationX",
                handStartX,
                handStartX + 500);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                handX = (Float) animation.getAnimatedValue();
            }
        });
        return objectAnimator;
    }

    private ObjectAnimator gethandTranYAnim() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                handBitmap, "translationY", handStartY,
                handStartY - 500);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                handY = (Float) animation.getAnimatedValue();
            }
        });
        return objectAnimator;
    }

    public void setType(int type) {
        // Stops any running animation and resets positions and bitmaps, so the next draw starts
        // a new animation.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        this.handX = 0.0f;
        this.handY = 0.0f;
        this.type = type;
        this.handStartX = 0;
        this.handStartY = 0;
        this.rectLeft = 0;
        this.rectBottom = 0;
        // Each type uses different images, so the bitmaps are cleared and onDraw loads the right
        // ones again.
        this.textBitmap = null;
        this.rectBitmap = null;
        this.handBitmap = null;
        invalidate();

    }

    public void setTextString(String text) {
        this.text = text;
        invalidate();
    }

    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        // Turning drawing on does not redraw by itself; the animation only starts on the next
        // onDraw.
        if (!doDraw) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
    }

}
