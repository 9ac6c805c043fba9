/*
 * Builds two Retrofit instances against the same server_url base, one from BaseRetrofitFactory
 * that is also given AppKeys.appKey as its encryptKey, and one from DefaultRetrofitFactory. Both
 * get an HttpParamInterceptor, and each produces one shared service, ApiService or UploadApi.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.R
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.config.AppKeys
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.retrofit2.factory.BaseRetrofitFactory
import com.VelriTra.retrofit2.factory.DefaultRetrofitFactory
import okhttp3.Interceptor
import retrofit2.Retrofit

class ApiClient {
    companion object {
        /** The server, from the server_url setting. */
        private val baseUrl: String = VelriTraApp.application.getString(R.string.server_url)

        /**
         * Built once, when the companion object is first used. Every later getApiService() call
         * returns the same service.
         */
        private val apiRetrofit: Retrofit = object : BaseRetrofitFactory(baseUrl) {

            override val encryptKey: String
                get() = AppKeys.appKey

            override fun createNetworkInterceptor(): Interceptor {
                Logger.debug(" Http","======interceptor====")
                return HttpParamInterceptor(VelriTraApp.application)
            }
        }.provideRetrofit()

        /**
         * Same base URL and interceptor, but with no encryptKey override, so UploadApi calls use
         * the default factory's setup.
         */
        private val configRetrofit: Retrofit = object : DefaultRetrofitFactory(baseUrl) {

            override fun createNetworkInterceptor(): Interceptor {
                return HttpParamInterceptor(VelriTraApp.application)
            }
        }.provideRetrofit()
        private val apiService = apiRetrofit.create(ApiService::class.java)!!
        private val configService = configRetrofit.create(UploadApi::class.java)!!

        fun getApiService(): ApiService {
            return apiService
        }

        val configServiceV2: UploadApi
            get() = configService
    }
}
