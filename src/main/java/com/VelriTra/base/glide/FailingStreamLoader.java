/*
 * Glide stream loader for String models whose fetcher never yields data: every load throws an
 * IOException, so each request routed through it goes straight to Glide's failure path.
 */
package com.VelriTra.base.glide;

import com.VelriTra.base.utils.Logger;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 始终加载失败的 ModelLoader：返回的数据加载器总是抛出 IOException。
 */
public class FailingStreamLoader implements StreamModelLoader<String> {
    private static final String TAG = "ImageLoader";

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                return loadStream(priority);
            }

            public InputStream loadStream(Priority priority) throws Exception {
                Logger.debug(TAG, "NoStreamModeLoader loadData model=" + model);
                throw new IOException("Forced Glide network failure");
            }

            // loadStream opens nothing, so cleanup and cancel have nothing to release.
            @Override
            public void cleanup() {}

            @Override
            public String getId() {
                // The model string itself is the fetch id, so identical strings share one
                // identity.
                return model;
            }

            @Override
            public void cancel() {}
        };
    }
}
