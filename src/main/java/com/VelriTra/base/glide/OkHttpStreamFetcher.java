/*
 * Glide data fetcher that downloads a GlideUrl through an OkHttp call factory and hands Glide the
 * response body as a stream. loadStream copies the URL's headers onto the request, rewriting or
 * dropping the User-Agent, runs the call synchronously and wraps the body so its length is known.
 * cleanup then closes the stream and body that loadStream stored. cancel may arrive from another
 * thread and aborts whichever call loadStream last created.
 */
package com.VelriTra.base.glide;

import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.StringUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Response;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "Glide";
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private static final String USER_AGENT = "User-Agent";


    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile so that cancel() on another thread sees the call set by loadStream.
     */
    private volatile Call call;
    public OkHttpStreamFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        Logger.debug(TAG, "OkHttStreamFetcher()");
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public InputStream loadStream(Priority priority) throws Exception {

        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            // Every header except User-Agent is copied unchanged.
            if (!USER_AGENT.equals(key)) {
                requestBuilder.addHeader(key, value);
                continue;
            }

            // A User-Agent value flagged by StringUtils.needsReplacement is swapped for its
            // replacement. If the replacement still needs replacing, the header is left off the
            // request entirely.
            if (StringUtils.needsReplacement(value)) {
                value = StringUtils.replacementFor(value);
            }

            if (!StringUtils.needsReplacement(value)) {
                Logger.debug(TAG, "add user-agent=" + key + " value=" + value);
                requestBuilder.addHeader(key, value);
            }
        }

        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        Response response = call.execute();
        // The body is kept before the status check, so cleanup() can still close it after a failed
        // response throws.
        responseBody = response.body();
        // Any non-2xx status ends the load here with an IOException that carries the code.
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // The fetch is identified by the GlideUrl's cache key, not by the raw request.
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // Reading the volatile field once means the null check and the cancel act on the same
        // call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }
}
