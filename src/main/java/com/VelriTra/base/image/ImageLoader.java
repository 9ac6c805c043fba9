/*
 * Static entry point for Glide-backed image loading. A lazily created single instance owns one
 * ImageLoaderWrapper. Each with overload binds a Glide RequestManager for the given context,
 * activity or fragment onto that wrapper and returns it, so callers chain a load right after.
 * Because the wrapper is shared, a later with call replaces the RequestManager that any earlier
 * caller still holding it will use. loadBitmapSync bypasses the wrapper, blocks while Glide
 * downloads the file, then decodes it.
 */
package com.VelriTra.base.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.VelriTra.base.utils.ImageUtils2;
import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    public static final String TAG = "ImageLoader";

    private static ImageLoader instance;
    private ImageLoaderWrapper wrapper;

    private ImageLoader() {
        wrapper = new ImageLoaderWrapper();
    }

    /**
     * Double-checked creation: the recheck under the lock stops two threads that both saw null
     * from each building an instance.
     */
    private static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static void setDefaultOption(ImageOption option) {
        ImageLoaderWrapper.setDefaultOption(option);
    }

    public static void setLoadCache(boolean loadCache) {
        getInstance().wrapper.setLoadCache(loadCache);
    }

    public static ImageLoaderWrapper with(Context context) {
        return getInstance().wrapper.setRequestManager(Glide.with(context));
    }

    public static ImageLoaderWrapper with(Activity activity) {
        return getInstance().wrapper.setRequestManager(Glide.with(activity));
    }

    public static ImageLoaderWrapper with(FragmentActivity fragmentActivity) {
        return getInstance().wrapper.setRequestManager(Glide.with(fragmentActivity));
    }

    @TargetApi(11)
    public static ImageLoaderWrapper with(Fragment fragment) {
        return getInstance().wrapper.setRequestManager(Glide.with(fragment));
    }

    public static ImageLoaderWrapper with(android.support.v4.app.Fragment fragment) {
        return getInstance().wrapper.setRequestManager(Glide.with(fragment));
    }

    public static Bitmap loadBitmapSync(Context context,String url) {
        return loadBitmapSync(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static Bitmap loadBitmapSync(Context context,String url,int width,int height) {
        Bitmap bitmap=null;
        // Returns null for a null context, an empty url, a null file, or an interrupted or failed
        // download. Using the application context ties the request to the application rather than
        // to an activity lifecycle.
        if(context != null && !TextUtils.isEmpty(url)){
            try{
                File file = Glide.with(context.getApplicationContext()).load(url).downloadOnly(width,height).get();
                if(file!=null){
                    bitmap=ImageUtils2.decodeFile(file.getPath());
                }
            } catch (InterruptedException | ExecutionException e) {
                Logger.w(TAG,"loadBitmapSync() catch "+e.toString());
                Logger.w(TAG, "loadBitmapSync() bitmap "+bitmap);
            }
        }
        return bitmap;
    }
}
