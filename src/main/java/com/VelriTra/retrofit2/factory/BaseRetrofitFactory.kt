package com.VelriTra.retrofit2.factory

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a Retrofit for one base URL: OkHttp with the subclass's network interceptor, Jackson
 * bodies (unknown fields ignored; the app's replies read their data through JacksonUtils) and
 * RxJava 2 call types.
 */
open class BaseRetrofitFactory(private val baseUrl: String) {

    /**
     * The key of encoded payloads of this server; null when it has none. Encoded response data
     * is decoded where it is read (the app's result deserializer); requests are sent plain.
     */
    open val encryptKey: String?
        get() = null

    /** Added to the client as a network interceptor when not null. */
    open fun createNetworkInterceptor(): Interceptor? = null

    fun provideRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        createNetworkInterceptor()?.let { client.addNetworkInterceptor(it) }
        val mapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object {
        private const val TIMEOUT_SECONDS = 30L
    }
}
