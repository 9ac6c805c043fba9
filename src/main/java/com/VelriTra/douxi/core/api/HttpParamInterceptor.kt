/*
 * Rewrites each outgoing OkHttp request so that its URL also carries fixed app and device values
 * and the current user token under sid. intercept hands the request to wrapRequest, which rebuilds
 * it around the URL from appendCommonParams. That URL merges the existing query, the list cached
 * by buildCommonParams and a token read at call time.
 */
package com.VelriTra.douxi.core.api

import android.content.Context
import com.VelriTra.base.utils.ActivityUtils
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.base.util.getUserToken
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.retrofit2.codec.UrlUtils
import com.VelriTra.retrofit2.entity.NameValuePair
import java.net.URI
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Appends the common query parameters and the session id to every request URL.
 */
class HttpParamInterceptor(context: Context) : Interceptor {

    companion object Keys {
        const val ANDROID_PLATFORM = "android"
        private const val KEY_VERSION = "version"
        private const val KEY_PLATFORM = "platform"
        private const val KEY_CHANNEL = "channel"
        private const val KEY_DEVICE_TYPE = "deviceType"
        private const val KEY_DEVICE_NAME = "deviceName"
        private const val KEY_SID = "sid"
    }
    /**
     * Built once in the constructor, so the version, channel and device values stay fixed for the
     * interceptor's lifetime, unlike sid.
     */
    private val commonParams: List<NameValuePair> = buildCommonParams(context)

    override fun intercept(chain: Interceptor.Chain): Response {
        Logger.debug("HttpInterceptor", "===intercept===${chain.request()}==")
        val request = wrapRequest(chain.request())
        return chain.proceed(request)
    }

    private fun wrapRequest(originRequest: Request): Request {
        val url = originRequest.url().toString()
        Logger.debug("HttpInterceptor", "===url==$url====")

        // In the masked log line, the regex keeps the ?sid= or &sid= prefix and turns its value,
        // up to the next &, into ***, so a=1&sid=abc&b=2 logs as a=1&sid=***&b=2.
        val newUrl = appendCommonParams(url)
        // the session id is masked before the URL is logged
        Logger.debug("HttpInterceptor", "===newUrl==${newUrl.replace(Regex("([?&]$KEY_SID=)[^&]*"), "\$1***")}====")

        return originRequest.newBuilder()
            .url(newUrl)
            .build()
    }


    /**
     * The existing query pairs come first, then the common pairs, then sid. URI.create throws
     * IllegalArgumentException when the string is not a valid URI.
     */
    private fun appendCommonParams(url: String): String {
        val params = UrlUtils.parseQuery(URI.create(url), "UTF-8")
        params.addAll(commonParams)
        // The token is read on every request, so a changed token shows up on the next call without
        // rebuilding the interceptor.
        params.add(NameValuePair(KEY_SID, getUserToken()))
        return UrlUtils.appendParams(url, params, "UTF-8")
    }

    private fun buildCommonParams(context: Context): List<NameValuePair> {
        val commonList = ArrayList<NameValuePair>()

        commonList.add(NameValuePair(KEY_VERSION, ActivityUtils.getVersionName(context)))
        commonList.add(NameValuePair(KEY_PLATFORM, ANDROID_PLATFORM))
        commonList.add(NameValuePair(KEY_CHANNEL, AppHelper.getMetaData(VelriTraApp.application, "UMENG_CHANNEL")))
        commonList.add(NameValuePair(KEY_DEVICE_TYPE, ActivityUtils.getDeviceType()))
        commonList.add(NameValuePair(KEY_DEVICE_NAME, ActivityUtils.getDeviceName()))
        return commonList
    }


}
