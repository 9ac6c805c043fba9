package com.VelriTra.base.image;

import android.net.Uri;

import com.VelriTra.base.glide.FailingStreamLoader;
import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.o;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ImageLoader shares one instance. requestManager is replaced on each ImageLoader.with call and is
 * volatile, so loads on any thread use the one set last.
 */
public class ImageLoaderWrapper {

    private static final String TAG = "ImageLoader";

    private volatile o requestManager;

    private static ImageOption defaultOption;

    /**
     * Affects only load(String) and, through it, load(String, ImageOption).
     */
    private AtomicBoolean loadCacheOnly = new AtomicBoolean(false);

    ImageLoaderWrapper() {
    }

    ImageLoaderWrapper setRequestManager(o rm) {
        this.requestManager = rm;
        return this;
    }

    void setLoadCache(boolean cache) {
        Logger.d(TAG,"RequestManagerWrapper setIsLoadCache" + cache);
        loadCacheOnly.set(cache);
    }

    /**
     * Requires setRequestManager to have been called; otherwise requestManager is null.
     */
    public g_2<String> load(String path){
        if (loadCacheOnly.get()) {
            //只加载缓存
            return loadFromCache(path);
        } else {
            //加载网络和缓存
            Logger.d(TAG,"RequestManagerWrapper load " + path);
            return requestManager.a(path);
        }
    }

    private g_2<String> loadFromCache(String path) {
        Logger.d(TAG,"RequestManagerWrapper only loadCache " + path);
        return requestManager.a(new FailingStreamLoader()).a(path);
    }

    public g_2<File> load(File file){
        return requestManager.a(file);
    }

    public g_2<Uri> load(Uri uri) {
        return requestManager.a(uri);
    }

    public g_2<Integer> load(int drawable){
        return requestManager.a(drawable);
    }

    /**
     * A null option falls back to the static default. With no default either, this returns a plain
     * load(path) with no placeholder or error resource.
     */
    public f_2 load(String path, ImageOption option) {
        if(option == null) {
            Logger.w(TAG, "RequestManagerWrapper load(String url, ImageOption option) "
                    + "option should non null ,will use default option");
            option = defaultOption;
            if(option == null) {
                return  load(path);
            }
        }

        // The transformation is applied only when one was set on the builder.
        if(option.transformation == null) {
            return load(path).c(option.placeholderRes).e(option.errorRes);
        } else {
            return load(path).c(option.placeholderRes).e(option.errorRes).a(option.transformation);
        }
    }

    static void setDefaultOption(ImageOption option) {
        defaultOption = option;
    }

}
