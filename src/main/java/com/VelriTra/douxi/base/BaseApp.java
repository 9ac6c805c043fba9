/*
 * Application subclass that keeps a process-wide Context in a static field and, in onCreate, loads
 * keys, runs application-stage initialization through InitManager and then starts a
 * ForegroundTracker. The static background and lifecycle accessors dereference that tracker, so
 * they must only be called after onCreate has run.
 */
package com.VelriTra.douxi.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.VelriTra.douxi.base.manager.ForegroundTracker;
import com.VelriTra.douxi.base.manager.InitManager;
import com.VelriTra.douxi.config.AppKeys;

/**
 * 项目自定义Application
 *
 */
public class BaseApp extends MultiDexApplication {

    private static Context appContext;
    private static ForegroundTracker lifecycleTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getAppContext already returns a value during the calls that follow.
        appContext = getApplicationContext();
        AppKeys.initKeys();
        InitManager.initAtApplicationCreate(this);
        lifecycleTracker = new ForegroundTracker();
        lifecycleTracker.registerCallbacks(this);
    }

    /**
     * 提供全局的context
     * @return context
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isAppBackground() {
        return lifecycleTracker.isBackgrounded();
    }

    public static void registerLifecycle() {
        lifecycleTracker.incrementBadge(appContext);
    }
}
