/*
 * Thin layer over a Glide RequestManager, which ImageLoader.with fills in before each use. String
 * loads check a cache-only switch set through ImageLoader.setLoadCache; when it is on, they go
 * through a FailingStreamLoader. File, Uri and resource loads always go straight to the
 * RequestManager. The option variant applies the placeholder, error image and optional
 * transformation from an ImageOption, falling back to a process-wide default.
 */
package com.VelriTra.base.image;

import android.net.Uri;

import com.VelriTra.base.glide.FailingStreamLoader;
import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoaderWrapper {

    private static final String TAG = "ImageLoader";

    /**
     * Volatile so that a manager set by with on one thread is visible to loads on another. It
     * stays null until with has been called.
     */
    private volatile RequestManager requestManager;

    private static ImageOption defaultOption;

    /**
     * Atomic flag read on every String load, so toggling it affects requests built afterwards, not
     * ones already built.
     */
    private AtomicBoolean loadCacheOnly = new AtomicBoolean(false);

    ImageLoaderWrapper() {
    }

    ImageLoaderWrapper setRequestManager(RequestManager rm) {
        this.requestManager = rm;
        return this;
    }

    void setLoadCache(boolean cache) {
        Logger.d(TAG,"RequestManagerWrapper setIsLoadCache" + cache);
        loadCacheOnly.set(cache);
    }

    public DrawableTypeRequest<String> load(String path){
        if (loadCacheOnly.get()) {
            //只加载缓存
            return loadFromCache(path);
        } else {
            //加载网络和缓存
            Logger.d(TAG,"RequestManagerWrapper load " + path);
            return requestManager.load(path);
        }
    }

    private DrawableTypeRequest<String> loadFromCache(String path) {
        Logger.d(TAG,"RequestManagerWrapper only loadCache " + path);
        return requestManager.using(new FailingStreamLoader()).load(path);
    }

    public DrawableTypeRequest<File> load(File file){
        return requestManager.load(file);
    }

    public DrawableTypeRequest<Uri> load(Uri uri) {
        return requestManager.load(uri);
    }

    public DrawableTypeRequest<Integer> load(int drawable){
        return requestManager.load(drawable);
    }

    public DrawableRequestBuilder<String> load(String path, ImageOption option) {
        if(option == null) {
            Logger.w(TAG, "RequestManagerWrapper load(String url, ImageOption option) "
                    + "option should non null ,will use default option");
            // A null option falls back to the default. If that is also unset, the plain load runs
            // with no placeholder, error image or transformation.
            option = defaultOption;
            if(option == null) {
                return  load(path);
            }
        }

        if(option.transformation == null) {
            return load(path).placeholder(option.placeholderRes).error(option.errorRes);
        } else {
            return load(path).placeholder(option.placeholderRes).error(option.errorRes).transform(option.transformation);
        }
    }

    static void setDefaultOption(ImageOption option) {
        defaultOption = option;
    }

}
