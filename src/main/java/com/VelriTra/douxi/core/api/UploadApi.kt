/*
 * Declares the Retrofit endpoints for uploading resources and downloading files. Each POST call
 * sends a request body built by the caller, with a secretKey query parameter, and emits a
 * BaseResult holding one result, a list of items or a custom face result. downloadFile fetches any
 * absolute URL.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.core.resource.CustomFaceUploadResult
import com.VelriTra.douxi.core.work.api.UploadResourceItem
import com.VelriTra.douxi.core.work.api.UploadResourceResult
import io.reactivex.Flowable
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface UploadApi {

    @POST("/api/upload/form")
    fun uploadForm(@Query("secretKey") secretKey:String, @Body body: RequestBody): Flowable<BaseResult<UploadResourceResult>>

    @POST("/api/upload/batchform")
    fun uploadBatchForm(@Query("secretKey") secretKey:String,@Body body: RequestBody): Flowable<BaseResult<List<UploadResourceItem>>>

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so the caller must read
     * and close the ResponseBody.
     */
    @Streaming
    @GET
    fun downloadFile(@Url url:String): Observable<ResponseBody>

    @POST("/api/upload/uploadOneCustomizeFace?")
    fun uploadCustomFace(@Query("secretKey") secretKey:String, @Body body: RequestBody): Flowable<BaseResult<CustomFaceUploadResult>>
}
