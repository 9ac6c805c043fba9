/*
 * Retrofit declaration of two streaming GET calls to a full URL given per call; one also sends a
 * caller-built Range header.
 */
package com.VelriTra.base.http.download.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @GET
    @Streaming
    Call<ResponseBody> streamRange(@Header("Range") String range, @Url String url);

    @GET
    @Streaming
    Call<ResponseBody> streamUrl(@Url String url);
}
