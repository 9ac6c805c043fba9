/*
 * Holds the placeholder, error drawable and optional bitmap transformation for one load, built
 * through ImageOptionBuilder. ImageLoaderWrapper reads the public fields directly and applies the
 * transformation only when it is non-null.
 */
package com.VelriTra.base.image;

import android.support.annotation.DrawableRes;

public class ImageOption {

    private static final String TAG = "ImageOption";

    /**
     * Zero unless set through the builder; the wrapper still passes a zero on to Glide's
     * placeholder and error calls.
     */
    @DrawableRes
    public int placeholderRes = 0;
    @DrawableRes
    public int errorRes = 0;
    public com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;

    private ImageOption(ImageOptionBuilder builder) {
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.transformation = builder.transformation;
    }

    public static class ImageOptionBuilder {

        @DrawableRes
        private int placeholderRes = 0;
        @DrawableRes
        private int errorRes = 0;
        private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;

        public ImageOptionBuilder placeholder(@DrawableRes int res) {
            this.placeholderRes = res;
            return this;
        }

        public ImageOptionBuilder error(@DrawableRes int res) {
            this.errorRes = res;
            return this;
        }

        public ImageOptionBuilder transformation(com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder changes do not affect an option
         * that is already built.
         */
        public ImageOption build() {
            return new ImageOption(this);
        }
    }
}
