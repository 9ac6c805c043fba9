package com.VelriTra.base.glide;

import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.b.b.f;

import java.io.IOException;
import java.io.InputStream;

/**
 * 始终加载失败的 ModelLoader：返回的数据加载器总是抛出 IOException。
 */
public class FailingStreamLoader implements f<String> {
    private static final String TAG = "ImageLoader";

    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(final String model, int width, int height) {
        return new com.bumptech.glide.load.a.c<InputStream>() {
            @Override
            public InputStream b(Priority priority) throws Exception {
                return loadStream(priority);
            }

            public InputStream loadStream(Priority priority) throws Exception {
                Logger.debug(TAG, "NoStreamModeLoader loadData model=" + model);
                throw new IOException("Forced Glide network failure");
            }

            // Nothing is ever opened, so there is nothing to release or cancel.
            @Override
            public void a() {}

            @Override
            public String b() {
                return model;
            }

            @Override
            public void c() {}
        };
    }
}
