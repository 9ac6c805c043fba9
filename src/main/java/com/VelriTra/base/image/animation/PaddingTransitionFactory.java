/*
 * Glide animation factory that builds each cross-fade animation from the wrapped
 * DrawableCrossFadeFactory and wraps it in a PaddingAnimationTransition. The memory-cache and
 * first-resource flags pass through unchanged.
 */
package com.VelriTra.base.image.animation;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.GlideAnimationFactory;

public class PaddingTransitionFactory<T extends Drawable> implements GlideAnimationFactory<T> {
    private final DrawableCrossFadeFactory<T> adapterFactory;

    public PaddingTransitionFactory(DrawableCrossFadeFactory<T> adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    @Override
    public GlideAnimation<T> build(boolean isFromMemoryCache, boolean isFirstResource) {
        return new PaddingAnimationTransition<>(this.adapterFactory.build(isFromMemoryCache, isFirstResource));
    }
}
