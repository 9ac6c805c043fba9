package com.VelriTra.base.image.animation;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.a.e;
import com.bumptech.glide.request.a.f;

/**
 * Wraps each transition from adapterFactory in PaddingAnimationTransition and passes both flags
 * through unchanged.
 */
public class PaddingTransitionFactory<T extends Drawable> implements f<T> {
    private final com.bumptech.glide.request.a.c<T> adapterFactory;

    public PaddingTransitionFactory(com.bumptech.glide.request.a.c<T> adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    @Override
    public e<T> a(boolean isFromMemoryCache, boolean isFirstResource) {
        return new PaddingAnimationTransition<>(this.adapterFactory.a(isFromMemoryCache, isFirstResource));
    }
}
