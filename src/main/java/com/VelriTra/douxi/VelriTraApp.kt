/*
 * Application entry point that stores itself in a companion field and initialises MobSDK in every
 * process. Only the main process goes on to start crash reporting, analytics, resource loading,
 * push registration and the X5 web engine. The push registration id is passed to AppHelper once
 * MobPush returns it.
 */
package com.VelriTra.douxi

import android.app.Application
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.push.PushManager
import com.VelriTra.douxi.ui.helper.AppHelper
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCallback
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger

class VelriTraApp : BaseApp(), AnkoLogger {

    override fun onCreate() {
        super.onCreate()
        // Set first so code that reads VelriTraApp.application during the setup below finds it;
        // reading the lateinit field before this throws UninitializedPropertyAccessException.
        application = this
        MobSDK.init(this)
        // Application.onCreate runs once per process, including the push service process named
        // MOB_PROCESS_NAME, so the process name decides which setup runs.
        val processName = AppHelper.instance.getProcessName(this@VelriTraApp)
        if (processName == packageName) {//判断不是推送相关的进程
            //只在主进程初始化第三方服务
            initThirdPartySdks()

            PushManager.instance.register()//注册推送服务

            MobPush.getRegistrationId(object : MobPushCallback<String> {
                override fun onCallback(registrationId: String) {
                    AppHelper.instance.registerDevice(this@VelriTraApp, registrationId)
                }
            })
        } else if (processName == MOB_PROCESS_NAME) {
        }
    }

    private fun initThirdPartySdks() {
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_APP_KEY")
        com.a.a.a.b_2.a()
        // initialize() returns a reactive stream; its work and the removeResource call in
        // subscribe both run on the IO scheduler, off the main thread.
        ResourceManagerImpl.getApplication(this).initialize()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    ResourceManagerImpl.getApplication(this@VelriTraApp).removeResource("")
                }
        initX5()
    }


    private fun initX5() {
        val callback = InitCallback()

        // QbSdk reports init progress through the InitCallback instance passed here.
        QbSdk.initX5Environment(applicationContext, callback)
    }

    companion object {
        const val MOB_PROCESS_NAME = "com.VelriTra.douxi:mobservice"
        lateinit var application: Application
    }
}
