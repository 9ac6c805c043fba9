/*
 * Supplies a SmartRefreshLayout pull-to-refresh header: three round dots that pulse in turn while
 * refreshing. The constructor builds one animation set per dot, then the three dot views.
 * onStartAnimator starts the first dot at once and posts two delayed messages whose handler starts
 * the second and third dots 100 ms and 200 ms later. onFinish removes pending messages and clears
 * all three animations, and the other header callbacks do no work.
 */
package com.VelriTra.douxi.ui.home.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VelriTra.douxi.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class RefreshCustomHeader extends LinearLayout implements RefreshHeader {

    /**
     * These are message codes for the handler, one for each delayed dot.
     */
    private static final int MSG_ANIM_1 = 101;
    private static final int MSG_ANIM_2 = 102;
    /**
     * These values serve as both the scale range and the pivot. Each dot grows from half to one
     * and a half times its size around its own centre, since the pivots are 0.5 of the dot.
     */
    private static final float SCALE_START_X = 0.5f;
    private static final float SCALE_START_Y = 0.5f;
    private static final float SCALE_END_X = 1.5f;
    private static final float SCALE_END_Y = 1.5f;
    /**
     * This is the length of one grow or shrink pass in ms. At 300 ms, the 100 ms offsets put each
     * dot a third of a pass behind the one before.
     */
    private static final int ANIM_DURATION = 300;

    private ImageView dot1, dot2, dot3;
    private AnimationSet anim1, anim2, anim3;

    /**
     * The Handler is bound to the constructing thread, so dot animations are started on the UI
     * thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIM_1:
                    dot2.startAnimation(anim2);
                    break;
                case MSG_ANIM_2:
                    dot3.startAnimation(anim3);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public RefreshCustomHeader(Context context) {
        this(context, null);
    }

    public RefreshCustomHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshCustomHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAnimations();
        initViews(context);

    }

    private void initViews(Context context) {

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        dot1 = new ImageView(context);
        dot2 = new ImageView(context);
        dot3 = new ImageView(context);

        dot1.setBackgroundResource(R.drawable.dx_sp_bg_oval_yellow0);
        dot2.setBackgroundResource(R.drawable.dx_sp_bg_oval_yellow0);
        dot3.setBackgroundResource(R.drawable.dx_sp_bg_oval_yellow0);

        // One LayoutParams is shared by all three dots: 12 dp squares with 3 dp side margins,
        // giving 6 dp between neighbours.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(12.0F), DensityUtil.dp2px(12.0F)
        );
        lp.leftMargin = DensityUtil.dp2px(3.0F);
        lp.rightMargin = DensityUtil.dp2px(3.0F);

        dot1.setLayoutParams(lp);
        dot2.setLayoutParams(lp);
        dot3.setLayoutParams(lp);

        addView(dot1);
        addView(dot2);
        addView(dot3);

        // This keeps the header at least 60 dp tall, although the dots are only 12 dp.
        setMinimumHeight(DensityUtil.dp2px(60.0F));
    }

    private void initAnimations() {

        // Each set gets its own AlphaAnimation, so every dot keeps its own start time.
        Animation alpha = new AlphaAnimation(0.1F, 1.0F);
        alpha.setRepeatCount(-1);

        Animation scale1 = new ScaleAnimation(SCALE_START_X, SCALE_END_X, SCALE_START_Y, SCALE_END_Y,
                Animation.RELATIVE_TO_SELF, SCALE_START_X, Animation.RELATIVE_TO_SELF, SCALE_START_Y);
        scale1.setRepeatCount(-1);
        anim1 = new AnimationSet(true);
        anim1.addAnimation(scale1);
        anim1.addAnimation(alpha);
        // AnimationSet pushes its duration, repeat mode and fill setting down to its children,
        // while their own infinite repeat counts keep them looping. With REVERSE, each dot grows
        // and brightens from 0.1 to full opacity for 300 ms, then shrinks and dims for 300 ms.
        anim1.setDuration(ANIM_DURATION);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setFillAfter(true);

        Animation scale2 = new ScaleAnimation(SCALE_START_X, SCALE_END_X, SCALE_START_Y, SCALE_END_Y,
                Animation.RELATIVE_TO_SELF, SCALE_START_X, Animation.RELATIVE_TO_SELF, SCALE_START_Y);
        scale2.setRepeatCount(-1);
        Animation alpha2 = new AlphaAnimation(0.1F, 1.0F);
        alpha2.setRepeatCount(-1);
        anim2 = new AnimationSet(true);
        anim2.addAnimation(scale2);
        anim2.addAnimation(alpha2);
        anim2.setDuration(ANIM_DURATION);
        anim2.setRepeatMode(Animation.REVERSE);
        anim2.setFillAfter(true);

        Animation scale3 = new ScaleAnimation(SCALE_START_X, SCALE_END_X, SCALE_START_Y, SCALE_END_Y,
                Animation.RELATIVE_TO_SELF, SCALE_START_X, Animation.RELATIVE_TO_SELF, SCALE_START_Y);
        scale3.setRepeatCount(-1);
        Animation alpha3 = new AlphaAnimation(0.1F, 1.0F);
        alpha3.setRepeatCount(-1);
        anim3 = new AnimationSet(true);
        anim3.addAnimation(scale3);
        anim3.addAnimation(alpha3);
        anim3.setDuration(ANIM_DURATION);
        anim3.setRepeatMode(Animation.REVERSE);
        anim3.setFillAfter(true);

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move with the content as it is pulled, without changing its
        // height.
        return SpinnerStyle.Translate;
    }

    /**
     * This header ignores the theme colours the layout passes in.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // The first dot starts now; the other two follow through the handler.
        dot1.startAnimation(anim1);
        handler.sendEmptyMessageDelayed(MSG_ANIM_1, 100);
        handler.sendEmptyMessageDelayed(MSG_ANIM_2, 200);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Removing pending messages first stops a delayed start from restarting a dot after it is
        // cleared, for example when refreshing ends within 200 ms.
        handler.removeCallbacksAndMessages(null);
        dot1.clearAnimation();
        dot2.clearAnimation();
        dot3.clearAnimation();
        // SmartRefreshLayout waits this many milliseconds after finishing before it closes the
        // header.
        return 100;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // No state change does any work here, because both cases are empty.
        switch (newState) {
            case PullDownToRefresh:
                break;
            case Refreshing:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout that this header takes no horizontal drag.
        return false;
    }
}
