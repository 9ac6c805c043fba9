package com.VelriTra.retrofit2;

import static org.junit.Assert.assertEquals;

import com.VelriTra.retrofit2.factory.DefaultRetrofitFactory;
import com.VelriTra.retrofit2.service.PostService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Retrofit picks its Android platform from the class path, so this runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {

    @Test
    public void pieceIsPostedWithHeadersThroughTheSubclassInterceptor() throws Exception {
        AtomicReference<String> seen = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[256];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Piece") + " " + body.toString("UTF-8"));
            byte[] reply = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            PostService api = new DefaultRetrofitFactory(base) {
                @Override
                public Interceptor createNetworkInterceptor() {
                    return chain -> chain.proceed(chain.request().newBuilder()
                            .url(chain.request().url().newBuilder().addQueryParameter("platform", "android").build())
                            .build());
                }
            }.create(PostService.class);

            Response<ResponseBody> response = api.postWithHeaders(base + "upload/piece?sign=s",
                    Collections.singletonMap("X-Piece", "3"),
                    RequestBody.create(MediaType.parse("application/octet-stream"), "abc")).execute();

            assertEquals("ok", response.body().string());
            assertEquals("POST /upload/piece?sign=s&platform=android 3 abc", seen.get());
        } finally {
            server.stop(0);
        }
    }
}
