package com.VelriTra.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap decoding, scaling, blurring and saving. Failures are logged and give null or false. */
public final class ImageUtils2 {
    private static final String TAG = "ImageUtils2";

    private ImageUtils2() {
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    /** Decodes with the largest power-of-two sample size that keeps it at least width x height. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeScaled(String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        return decodeBitmap(path, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A mutable copy shrunk by scale and box-blurred with the radius (in pixels of the copy). */
    public static Bitmap blur(Context context, Bitmap bitmap, float scale, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius, true);
        boxBlur(pixels, w, h, radius, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float scale, int radius) {
        return blur(context, bitmap, scale, radius);
    }

    private static void boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Saves as JPEG at the given quality (0-100). */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return write(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    /** Saves as JPEG, lowering the quality from 100 in steps of 10 until it fits maxKb kilobytes. */
    public static boolean compressToFile(Bitmap bitmap, String path, int maxKb) {
        if (bitmap == null) {
            return false;
        }
        int quality = 100;
        while (quality > 10 && encode(bitmap, Bitmap.CompressFormat.JPEG, quality).length > maxKb * 1024L) {
            quality -= 10;
        }
        return write(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    /** Saves as PNG, scaling down by 0.8 at a time until it fits maxKb kilobytes. */
    public static boolean compressPngToFile(Bitmap bitmap, String path, int maxKb) {
        if (bitmap == null) {
            return false;
        }
        Bitmap current = bitmap;
        while (current.getWidth() > 1 && encode(current, Bitmap.CompressFormat.PNG, 100).length > maxKb * 1024L) {
            current = scaleBitmap(current, Math.max(1, (int) (current.getWidth() * 0.8f)), Math.max(1, (int) (current.getHeight() * 0.8f)));
        }
        return write(current, path, Bitmap.CompressFormat.PNG, 100);
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    private static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error(TAG, "write " + path, e);
            return false;
        }
    }
}
