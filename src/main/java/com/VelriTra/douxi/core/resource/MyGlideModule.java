/*
 * Configures Glide when it loads this module. Bitmaps are decoded preferring ARGB_8888, and images
 * fetched by GlideUrl go through an OkHttp client instead of Glide's default network loader.
 */
package com.VelriTra.douxi.core.resource;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Glide 配置
 */
public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Both connect and read time out only after 20 minutes, and OkHttp retries a request after
        // a connection failure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.MINUTES)
                .readTimeout(20L, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .build();
        // Maps GlideUrl models to InputStream data through the OkHttp loader, so every network
        // image load uses the client above.
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
