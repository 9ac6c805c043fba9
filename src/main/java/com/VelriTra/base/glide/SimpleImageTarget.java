/*
 * Glide target that forwards each load-lifecycle callback to one abstract hook and passes on only
 * the drawable or the resource.
 */
package com.VelriTra.base.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 封装异步加载图片的各种情况
 */
public abstract class SimpleImageTarget<T> extends SimpleTarget<T> {

    public SimpleImageTarget() {
        // Integer.MIN_VALUE for both sides is Glide's SIZE_ORIGINAL, so the resource is delivered
        // at its source size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SimpleImageTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        showLoading(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The exception is dropped; subclasses see only the error drawable.
        showError(errorDrawable);
    }

    @Override
    public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
        // The animation argument is ignored, so a loaded resource is delivered without any
        // transition.
        onResourceLoaded(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        showCleared(placeholder);
    }

    public abstract void showLoading(Drawable placeholder);
    public abstract void showError(Drawable errorDrawable);
    public abstract void onResourceLoaded(T resource);
    public abstract void showCleared(Drawable placeholder);
}
