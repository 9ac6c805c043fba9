/*
 * Picks one entry from a list of camera sizes for a requested size, and keeps no state.
 * getClosestSize scores each size by the summed width and height gaps, getClosestHeightSize by the
 * height gap alone, and getOptimalSize tries an exact match before falling back to the nearest
 * width-to-height ratio.
 */
package com.VelriTra.douxi.ui.helper.camerahelper;

import android.hardware.Camera;

import java.util.List;

public class CameraSizeUtil {

    /**
     * 获取与指定宽高相等或最接近的尺寸
     *
     * @param sizes
     * @param targetWidth
     * @param targetHeight
     */
    public static Camera.Size getClosestSize(List<Camera.Size> sizes, int targetWidth, int targetHeight) {
        // The first entry seeds the best score, so an empty list throws here. Later entries win
        // only on a strictly smaller score, so ties keep the earlier size. For a 1280x720 target,
        // 1280x960 scores 240 and 1024x768 scores 256+48=304, so 1280x960 is returned.
        int minDiff = Math.abs(sizes.get(0).width - targetWidth) + Math.abs(sizes.get(0).height - targetHeight);
        Camera.Size size;
        int position = 0;
        for (int i = 1; i < sizes.size(); i++) {
            if (Math.abs(sizes.get(i).width - targetWidth) + Math.abs(sizes.get(i).height - targetHeight) < minDiff) {
                position = i;
                minDiff = Math.abs(sizes.get(i).width - targetWidth) + Math.abs(sizes.get(i).height - targetHeight);
            }
        }
        size = sizes.get(position);
        return size;
    }

    /**
     * 获取指定高度最相近的尺寸
     *
     * @param sizes
     * @param targetHeight
     */
    public static Camera.Size getClosestHeightSize(List<Camera.Size> sizes, int targetHeight) {
        // This is the same scan as getClosestSize on height alone, so sizes of equal height tie
        // and the first is kept.
        int minDiff = Math.abs(sizes.get(0).height - targetHeight);
        Camera.Size size;
        int position = 0;
        for (int i = 1; i < sizes.size(); i++) {
            if (Math.abs(sizes.get(i).height - targetHeight) < minDiff) {
                position = i;
                minDiff = Math.abs(sizes.get(i).height - targetHeight);
            }
        }
        size = sizes.get(position);
        return size;
    }

    /**
     * 根据长宽信息获得最适合的尺寸
     *
     * @param swapDimensions
     * @param width
     * @param height
     * @param supportedPreviewSizes
     */
    public static Camera.Size getOptimalSize(boolean swapDimensions, int width, int height, List<Camera.Size> supportedPreviewSizes) {
        int rotatedWidth = width;
        int rotatedHeight = height;
        // Swapping lets a portrait request such as 1080x1920 match sizes listed as landscape, here
        // 1920x1080.
        if (swapDimensions) {
            rotatedWidth = height;
            rotatedHeight = width;
        }
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == rotatedWidth && size.height == rotatedHeight) {
                return size;
            }
        }
        // This is reached only without an exact match. The size with the closest ratio wins, the
        // first one on ties, and an empty list returns null.
        float targetRatio = rotatedWidth / (float) rotatedHeight;
        float diff = Float.MAX_VALUE;
        Camera.Size optimalSize = null;
        for (Camera.Size size : supportedPreviewSizes) {
            float ratio = Math.abs(targetRatio - ((float) size.width / size.height));
            if (ratio < diff) {
                diff = ratio;
                optimalSize = size;
            }
        }
        return optimalSize;
    }

}
