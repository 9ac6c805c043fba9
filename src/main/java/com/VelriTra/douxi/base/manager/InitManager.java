/*
 * Static entry points for each stage of app start-up and shutdown, called from BaseApp and
 * AppManager. Application creation stores the Application in a static field, posts work to a
 * background thread, and compares the current process name with a fixed name to decide on
 * main-process theme setup before the process-dependent step. The activity stages only log, and
 * release frees RenderScript contexts and tears down the ActivityManager2 stack once no activity
 * remains.
 */
package com.VelriTra.douxi.base.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.renderscript.RenderScript;

import com.VelriTra.base.activity.ActivityManager2;
import com.VelriTra.base.utils.AppUtils;
import com.VelriTra.base.utils.Logger;
import com.VelriTra.base.utils.RxUtil;
import com.VelriTra.base.utils.network.NetworkType;

/**
 * InitManager
 * 应用各阶段的初始化
 *
 */

public class InitManager {
    private static final String TAG = "InitManager";

    private static Application application;

    /**
     * Application 的 onCreate 方法中执行的初始化
     *
     * @param app
     */
    public static void initAtApplicationCreate(final Application app) {
        // Stored before anything else because initThemeForMainProcess reads this static field
        // rather than its own argument.
        application = app;
        Logger.debug(TAG, "initAtApplicationCreate initBaseLib");

        // Runs off the calling thread, so it may still be running after onCreate returns and code
        // that follows must not depend on it having finished.
        RxUtil.postOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                initBugly(app);
                Logger.debug(TAG, "initAtApplicationCreate initBugly");
            }
        });

        String processName = AppUtils.getProcessName(app);
        Logger.debug(TAG, "initAtApplicationCreate processName: " + processName);

        // Calling equals on the literal means any other process name, including a null result,
        // gives false, so theme setup is skipped in every other process.
        boolean isInMainProcess = "com.yunfan.velritra".equals(processName);
        if (isInMainProcess) {
            initThemeForMainProcess(app);
        }

        Logger.debug(TAG, "initAtApplicationCreate initInMainProcess");
        Logger.debug(TAG, "initAtApplicationCreate initVideoParse");
        initAfterProcessCheck(app, isInMainProcess);
    }

    /**
     * 首个 Activity 创建之前的初始化
     */
    public static void initBeforeFirstActivityCreate() {
        Logger.debug(TAG, "initBeforeFirstActivityCreate begin");

        Logger.debug(TAG, "initBeforeFirstActivityCreate finish");
    }

    /**
     * APP Activity 栈中的第一个 Activity 绑定到 Window 后的初始化。
     */
    public static void initAtFirstActivityAttachToWindow() {
        Logger.debug(TAG, "initAtFirstActivityAttachToWindow begin");

        Logger.debug(TAG, "initAtFirstActivityAttachToWindow finish");
    }

    /**
     * MainActivity 绑定到 Window 后的初始化
     */
    public static void initAtMainActivityAttachToWindow() {
        Logger.debug(TAG, "initAtMainActivityAttachToWindow begin");

        Logger.debug(TAG, "initAtMainActivityAttachToWindow finish");
    }

    /**
     * APP退出后释放资源
     */
    public static void release() {
        Logger.info(TAG, "Start release.");

        // RenderScript.releaseAllContexts exists only from API 23 (M), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RenderScript.releaseAllContexts();
        }

        // Runs after the RenderScript release; AppManager calls release only when its activity
        // count is zero or less.
        ActivityManager2.getInstance().destroy();

        Logger.info(TAG, "end release.");
    }

    private static void initThemeForMainProcess(Context app) {
        initTheme(application);
    }

    private static void initTheme(Context app) {
        Logger.debug(TAG, "initTheme run ");

        Logger.debug(TAG, "initTheme done");
    }

    /**
     * 网络策略的实现可以放在这里
     *
     * @param networkType
     */
    private static void checkNetworkType(NetworkType networkType) {
        if (networkType != null && networkType != NetworkType.NETWORK_NULL) {
            if (networkType == NetworkType.NETWORK_UNKNOWN) {
                return;
            }
        }
    }

    private static void initAfterProcessCheck(Context application, boolean isInMainProcess) {
    }

    private static void initUnused(Context application) {
    }

    private static void initBugly(Context app) {
    }
}
