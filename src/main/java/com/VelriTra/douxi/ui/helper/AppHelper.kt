/*
 * Collects app-wide helpers that each stand alone: counters stored in PrefsHelper under
 * caller-given keys, status-bar and manifest lookups, and opening browsers or other apps. The Rx
 * flows call ApiClient, download files or clear caches. The Flowable-returning methods deliver
 * their results on the Android main thread, so subscribers may touch views. initialize and
 * registerDevice subscribe themselves and return nothing. getCount and incrementCount share the
 * same preference key. registerDevice reads its channel through getMetaData.
 */
package com.VelriTra.douxi.ui.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.VelriTra.base.http.download.DownloadManager
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.DeviceUtils
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapConfigResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.SystemConfigInfo
import com.VelriTra.douxi.core.other.UpdateAppInfo
import com.VelriTra.douxi.core.other.api.DeviceAddReq
import com.VelriTra.douxi.core.other.prefs.SettingsPrefs
import com.VelriTra.douxi.utils.CacheUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.ScreenUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.VelriTra.base.utils.StatusBarUtils

/**
 * App 通用辅助工具
 *
 * 收拢通用逻辑：
 *  - 按 key 计数
 *  - 状态栏高度
 *  - 通用文件下载
 *  - Manifest Meta 取值
 *  - 应用更新查询
 *  - 浏览器打开 URL
 *  - 清除缓存
 *  - 设备注册
 */
object AppHelper {
    /**
     * Returns the object itself, so AppHelper.instance.getCount(k) and AppHelper.getCount(k) reach
     * the same single instance.
     */
    val instance: AppHelper get() = this

    /**
     * 获取指定 key 的计数
     */
    fun getCount(countKey: String): Int {
        return PrefsHelper.getInt(countKey)
    }

    /**
     * 指定 key 的计数加一
     */
    fun incrementCount(countKey: String) {
        // The stored value is read and then written back: a key holding 3 holds 4 after one call.
        PrefsHelper.setInt(countKey, getCount(countKey) + 1)
    }

    /**
     * 获取状态栏高度（未显示状态栏时返回 0）
     */
    fun getStatusBarHeight(activity: Activity): Int {
        // When the bar is not shown, the real height is never queried and 0 is returned.
        return if (ScreenUtils.isStatusBarShown(activity)) {
            StatusBarUtils.getStatusBarHeight(activity)
        } else {
            0
        }
    }

    /**
     * 通用文件下载，完成（含文件存在且大小一致）后切到主线程回调
     *
     * @param fileUrl 下载地址
     * @param filePath 保存路径（含文件名）
     * @return true 下载成功，false 失败
     */
    fun downloadFile(fileUrl: String, filePath: String): Flowable<Boolean> {
        // The filter drops progress items until one reports Finish with downloadSize equal to
        // fileSize and the file present on disk; that item becomes true. false comes only from an
        // error in the download stream. A stream that ends without such an item emits nothing.
        return DownloadManager.getInstance().download(fileUrl, filePath)
            .filter { progressInfo ->
                FileUtils2.isExist(progressInfo.filePath)
                        && progressInfo.status == DownloadStatus.Finish
                        && progressInfo.fileSize == progressInfo.downloadSize
            }
            .map { true }
            .onErrorReturn { false }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取 AndroidManifest Meta-data 值
     */
    fun getMetaData(context: Context, key: String): String {
        // A missing key yields an empty string through the getString default, as registerDevice
        // relies on for its channel.
        return context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData.getString(key, "")
    }

    /**
     * 查询应用更新信息（失败时返回 code=0 的占位信息）
     */
    fun fetchAppUpdate(): Flowable<UpdateAppInfo> {
        // A non-zero code or null data is turned into a placeholder built from zeros and empty
        // strings, so subscribers still receive one item in that case.
        return ApiClient.getApiService().getAppUpdate().wrapRequest()
            .map { result ->
                if (result.code == 0 && result.data != null) result.data!!
                else UpdateAppInfo(0, "", 0, "", "")
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 使用浏览器打开 URL，自动补全协议头
     */
    fun openUrl(context: Context, url: String) {
        // Blank input, including whitespace only, returns before any Intent is built.
        if (url.isBlank()) return
        val newUrl = if (url.startsWith("http", true)) url else "http://$url"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(newUrl)
        context.startActivity(intent)
    }

    /**
     * 在 IO 线程清除数据库、Glide 缓存及本地缓存，结果切回主线程
     */
    fun clearAppCache(context: Context): Flowable<Unit> {
        // The just(true) seed only triggers the map. subscribeOn moves the deletions onto the IO
        // scheduler, which Glide's clearDiskCache needs because it must not run on the main
        // thread.
        return Flowable.just(true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                context.deleteDatabase("")
                context.deleteDatabase("")
                // 清除 Glide 缓存
                com.bumptech.glide.Glide.get(context).clearDiskCache()
                CacheUtils.clearCache(context)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 联网后初始化：取审核配置，把敏感词（以 "|" 分隔）存入 SettingsPrefs，供内容检查读取
     */
    fun initialize(context: Context) {
        // The request is sent at once, and the returned subscription is not kept.
        ApiClient.getApiService().getAuditingConfig().wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                val words = result.data?.content
                // A non-zero code or missing content leaves the previously stored sensitive words
                // unchanged.
                if (result.code == 0 && words != null) SettingsPrefs.sensitiveWords = words
            }
    }

    /**
     * 注册设备
     */
    fun registerDevice(context: Context, regId: String) {
        // Gathers the device uuid, the current user id, the device name, the UMENG_CHANNEL
        // meta-data value and the app version name into one DeviceAddReq.
        val uuid = UuidUtil.getUuid(context)
        val id = getUserId()
        val name = DeviceUtils.getDeviceName()
        val channel = getMetaData(context, "UMENG_CHANNEL")
        val version = DeviceUtils.getAppVersionName(context)
        val data = DeviceAddReq(
            uuid = uuid,
            a_regId = regId,
            deviceName = name,
            userID = id,
            a_channel = channel,
            version = version
        )
        // The result is not inspected; on success only a debug line is logged.
        ApiClient.getApiService().addDevice(data).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { Logger.debug(">>>>>>>>>") }
    }

    /**
     * 启动指定包名的应用
     */
    fun launchApp(context: Context, packageName: String) {
        val packageManager = context.packageManager ?: return
        // Returns silently when the package has no launch intent, for example when it is not
        // installed.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        // The assignment replaces any flags on the returned intent. NEW_TASK is needed when
        // context is not an Activity, since starting an activity from such a context without it
        // throws.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 获取当前进程名
     */
    fun getProcessName(context: Context): String {
        val pid = android.os.Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Walks the running processes for the entry whose pid matches this process; "" is returned
        // when none matches.
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return ""
    }


    /**
     * 按当前 App 版本号请求系统信息
     */
    fun fetchSystemVersion(): Flowable<BaseResult<SystemConfigInfo>> = ApiClient.getApiService().getConfig(
        DeviceUtils.getAppVersionName(BaseApp.getAppContext()),
        "android"
    )
        .wrapConfigResult()
        .observeOn(AndroidSchedulers.mainThread())
}
