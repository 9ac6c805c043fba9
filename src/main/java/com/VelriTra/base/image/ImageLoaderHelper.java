package com.VelriTra.base.image;

public class ImageLoaderHelper {
    public static final String TAG = "ImageLoaderHelper";
    private static final String drawablePrefix = "drawable://";

    public static String getDrawableUri(int res) {
        return drawablePrefix + res;
    }
}
