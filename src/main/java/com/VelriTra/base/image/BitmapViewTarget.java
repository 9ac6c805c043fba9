/*
 * Glide target that sets a loaded bitmap, wrapped in a BitmapDrawable, as the background of the
 * given view rather than its content.
 */
package com.VelriTra.base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;

public class BitmapViewTarget extends SimpleTarget<Bitmap> {
    private View targetView;

    public BitmapViewTarget(View view){
        targetView = view;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        targetView.setBackgroundDrawable(new BitmapDrawable(resource));
    }
}
