/*
 * Static helpers that look up a drawable resource id by name, decode a local file into a Bitmap,
 * fetch a Drawable from a URL, and read an image file's pixel dimensions without decoding its
 * pixels. Failures are caught where shown and turned into a neutral result, 0 or null, rather than
 * thrown to the caller.
 */
package com.VelriTra.douxi.core.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.VelriTra.douxi.base.BaseApp;
import com.VelriTra.douxi.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * resource data 辅助类
 */
public class ResourceHelper {

    /**
     * 读取drawable => R.drawable
     */
    public static int getDrawableId(String res) {
        // getIdentifier returns 0 when the app package has no drawable with that name.
        return BaseApp.getAppContext().getResources().getIdentifier(res, "drawable", BaseApp.getAppContext().getPackageName());
    }

    /**
     * 加载本地图片 => Bitmap
     */
    public static Bitmap decodeBitmapFile(String localPath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(localPath);
            // decodeStream returns null for data it cannot decode, and a missing file also leaves
            // bitmap null through the catch below.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据网络连接 加载drawable
     */
    public static Drawable loadDrawableFromUrl(String url) {
        URL aURL;
        Drawable drawable = null;
        InputStream is = null;
        try {
            // Blocks the calling thread while the URL content is fetched.
            aURL = new URL(url);
            is = (InputStream) aURL.getContent();
            drawable = Drawable.createFromStream(is, "src name");
        } catch (Exception exc) {
            // Any failure, whether a malformed URL, a network error or a bad stream, is logged and
            // yields null. The finally block still closes the stream.
            Logger.error("", "Exc=" + exc);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return drawable;
    }
    
    /**
     * 获取imageFile的 height
     */
    public static int getImageHeight(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image header is read and no pixel memory is
        // allocated, yet outHeight is still filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        return options.outHeight;
    }

    /**
     * 获取imageFile的 width
     */
    public static int getImageWidth(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same header-only decode as getImageHeight, this time reading outWidth.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        return options.outWidth;
    }
    
}
