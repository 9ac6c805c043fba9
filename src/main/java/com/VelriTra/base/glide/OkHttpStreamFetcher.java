package com.VelriTra.base.glide;

import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.StringUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.b.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ResponseBody;
import okhttp3.e;

public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.c<InputStream> {
    private static final String TAG = "Glide";
    private final e.a callFactory;
    private final d glideUrl;
    private static final String USER_AGENT = "User-Agent";


    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile so that c() on another thread sees the call set by loadStream.
     */
    private volatile e call;
    public OkHttpStreamFetcher(e.a callFactory, d glideUrl) {
        Logger.debug(TAG, "OkHttStreamFetcher()");
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream b(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public InputStream loadStream(Priority priority) throws Exception {

        aa.a requestBuilder = new aa.a().a(glideUrl.b());
        // Headers other than User-Agent are copied unchanged. A User-Agent value that
        // needsReplacement flags is passed through replacementFor. It is left out entirely if it
        // still needs replacement afterwards.
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            String key = headerEntry.getKey();
            String value = headerEntry.getValue();
            if (!USER_AGENT.equals(key)) {
                requestBuilder.b(key, value);
                continue;
            }

            if (StringUtils.needsReplacement(value)) {
                value = StringUtils.replacementFor(value);
            }

            if (!StringUtils.needsReplacement(value)) {
                Logger.debug(TAG, "add user-agent=" + key + " value=" + value);
                requestBuilder.b(key, value);
            }
        }

        aa request = requestBuilder.d();
        call = callFactory.a(request);
        ac response = call.b();
        // The body is kept before the status check, so a() can still close it after a failed
        // response throws.
        responseBody = response.h();
        if (!response.d()) {
            throw new IOException("Request failed with code: " + response.c());
        }

        long contentLength = responseBody.contentLength();
        stream = com.bumptech.glide.g.b.a(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void a() {
        // A failure closing the stream is ignored so that the body is still closed.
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
    public String b() {
        return glideUrl.d();
    }

    @Override
    public void c() {
        // Read once into a local so the null check and the call act on the same reference.
        e local = call;
        if (local != null) {
            local.c();
        }
    }
}
