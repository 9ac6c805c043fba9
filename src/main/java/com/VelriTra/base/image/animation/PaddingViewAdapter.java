/*
 * Adapter handed to a wrapped Glide animation in place of the real one. View lookups pass straight
 * through, the current drawable is inset to the target size, and from API 23 on, transition
 * drawables set on the view use stacked padding.
 */
package com.VelriTra.base.image.animation;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;

import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Centres the drawable returned by getCurrentDrawable() inside targetWidth x targetHeight by insetting it on every
 * side.
 */
public class PaddingViewAdapter implements GlideAnimation.ViewAdapter {
    private static final String TAG = "PaddingViewAdapter";
    private final GlideAnimation.ViewAdapter delegateAdapter;
    private final int targetWidth;
    private final int targetHeight;

    public PaddingViewAdapter(GlideAnimation.ViewAdapter delegateAdapter, int targetWidth, int targetHeight) {
        this.delegateAdapter = delegateAdapter;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public View getView() {
        return this.delegateAdapter.getView();
    }

    @Override
    public Drawable getCurrentDrawable() {
        Drawable drawable = this.delegateAdapter.getCurrentDrawable();
        if(drawable != null){
            // Clamped before halving, so a drawable larger than the target is never shrunk. For
            // example, a 300x200 target and a 101x200 drawable give padX = 199/2 = 99 and padY =
            // 0.
            int padX = Math.max(0, targetWidth - drawable.getIntrinsicWidth()) / 2;
            int padY = Math.max(0, targetHeight - drawable.getIntrinsicHeight()) / 2;
            Logger.d(TAG,"targetWidth="+targetWidth+"targetHeight="+targetHeight);

            if(padX > 0 || padY > 0) {
                drawable = new InsetDrawable(drawable, padX, padY, padX, padY);
            }
            Logger.d(TAG,"padX="+padX+"padY="+padY);
        }
        return drawable;
    }

    @Override
    public void setDrawable(Drawable current) {
        // setPaddingMode exists only from API 23, hence the version check. Stack mode lays the
        // layers over each other instead of nesting each one inside the previous layer's padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (current instanceof TransitionDrawable)) {
            ((TransitionDrawable)current).setPaddingMode(TransitionDrawable.PADDING_MODE_STACK);
        }

        delegateAdapter.setDrawable(current);
    }
}
