package com.VelriTra.retrofit2.factory

/**
 * A factory without payload key. getInstance keeps one per base URL, whose Retrofit is built on
 * first use and serves every create().
 */
open class DefaultRetrofitFactory(baseUrl: String) : BaseRetrofitFactory(baseUrl) {

    private val retrofit by lazy { provideRetrofit() }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        private val instances = HashMap<String, DefaultRetrofitFactory>()

        @JvmStatic
        @Synchronized
        fun getInstance(baseUrl: String): DefaultRetrofitFactory =
            instances.getOrPut(baseUrl) { DefaultRetrofitFactory(baseUrl) }
    }
}
