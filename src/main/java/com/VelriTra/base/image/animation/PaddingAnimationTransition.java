/*
 * Wraps another Glide animation so that the drawable being replaced is padded to the incoming
 * drawable's intrinsic size before the delegate animates. Any view animation still running is
 * cleared first.
 */
package com.VelriTra.base.image.animation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.request.animation.GlideAnimation;

public class PaddingAnimationTransition<T extends Drawable> implements GlideAnimation<T> {
    private static final String TAG = "PaddingAnimation";
    private final GlideAnimation<? super T> delegate;

    public PaddingAnimationTransition(GlideAnimation<? super T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean animate(T current, ViewAdapter adapter) {
        // Measured from the new drawable before delegating; PaddingViewAdapter uses these values
        // as the size to centre the old drawable within.
        int intrinsicWidth = current.getIntrinsicWidth();
        int intrinsicHeight = current.getIntrinsicHeight();
        final View view = adapter.getView();
        if(view != null){
            Animation animation = view.getAnimation();
            if(animation != null){
                Logger.d(TAG,"clearAnimation()");
                view.clearAnimation();
            }
        }
        return delegate.animate(current, new PaddingViewAdapter(adapter, intrinsicWidth, intrinsicHeight));
    }
}
