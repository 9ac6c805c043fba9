package com.VelriTra.retrofit2.service;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Posts a body to a full URL (the upload pieces), with or without extra headers. */
public interface PostService {
    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> postWithHeaders(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
