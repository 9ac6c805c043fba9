/*
 * Singleton that receives activity lifecycle callbacks and keeps three flags: whether the task was
 * empty when the latest activity was created, whether the app is in the background, and whether
 * the launch activity has started. Creating into an empty task triggers first-stage
 * initialization, and destroying the last activity releases resources and resets the flags. While
 * the launch activity has started and the app is in the foreground, a handler keeps a check
 * scheduled for the next midnight; going to the background cancels it and returning to the
 * foreground posts it again.
 */
package com.VelriTra.douxi.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.VelriTra.base.activity.ActivityManager2;
import com.VelriTra.base.utils.AppUtils;
import com.VelriTra.base.utils.Logger;
import com.VelriTra.douxi.LauncherTestActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description：对APP生命周期的一些特殊处理
 *
 *
 */
public class AppManager {
    public static final String TAG = "AppManager";
    private static AppManager instance;
    private boolean launchActivityStarted = false;
    private boolean isAppBackground = false;
    private boolean isEmptyTask = false;

    /**
     * Created with the no-argument constructor, so it posts to the looper of whichever thread
     * first calls getInstance.
     */
    private Handler handler = new Handler();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public boolean isLaunchActivityStarted() {
        return launchActivityStarted;
    }

    /**
     * Activity 创建之前回调，栈中没有 Activity 时执行首次初始化
     *
     * @param activity
     */
    public void onActivityBeforeCreate(Activity activity) {
        Logger.debug(TAG, "onActivityBeforeCreate activity: " + activity);
        // Overwritten on every creation, so it reflects the most recently created activity; the
        // attach and finish callbacks read this value instead of recounting.
        isEmptyTask = ActivityManager2.getInstance().getActivityCount() <= 0;
        if (isEmptyTask) {
            InitManager.initBeforeFirstActivityCreate();
        }
    }

    /**
     * 若该 Activity 创建时任务栈为空，则启动 LauncherTestActivity
     *
     * @param activity
     */
    public void onActivityBeforeFinish(Activity activity) {
        Logger.debug(TAG, "onActivityBeforeFinish activity: " + activity + " isEmptyTask: " + isEmptyTask);
        // If the finishing activity was created into an empty task (count 0 at that time),
        // LauncherTestActivity is started from it; otherwise nothing is started.
        boolean startLaunch = isEmptyTask;
        Logger.debug(TAG, "onActivityBeforeFinish startLaunch: " + startLaunch);

        if (startLaunch) {
            Intent intent = new Intent(activity, LauncherTestActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
        }
    }

    public void onActivityResume(Activity activity) {
        Logger.debug(TAG, "onActivityResume activity: " + activity + " isAppBackground: " + isAppBackground);
        // Only the first resume after going to the background triggers onAppForeground; the flag
        // is cleared right after, so later resumes do nothing.
        if (isAppBackground) {
            onAppForeground(activity.getApplicationContext());
            isAppBackground = false;
        }
    }

    /**
     * 当 Activity 绑定到 window 时触发此方法
     *
     * @param activity
     */
    public void onActivityAttachToWindow(Activity activity) {
        Logger.debug(TAG, "onActivityAttachToWindow activity: " + activity + " isEmptyTask: " + isEmptyTask + " isAppBackground: " + isAppBackground);
        if (isEmptyTask) {
            InitManager.initAtFirstActivityAttachToWindow();
        }
    }

    public void onActivityDetachedFromWindow(Activity activity) {
        Logger.debug(TAG, "onActivityDetachedFromWindow activity: " + activity + " isAppBackground: " + isAppBackground);
    }

    public void onActivityPause(Activity activity) {
        Logger.debug(TAG, "onActivityPause activity: " + activity);
    }

    /**
     * 用户离开界面时回调，应用不在前台时标记为后台
     *
     * @param activity
     */
    public void onActivityUserLeaveHint(Activity activity) {
        Logger.debug(TAG, "onActivityUserLeaveHint activity: " + activity + " isAppBackground: " + isAppBackground);

        Context appCtx = activity.getApplicationContext();
        boolean isForeground = AppUtils.isAppForeground(appCtx);
        Logger.info(TAG, "onActivityUserLeaveHint isForeground:" + isForeground);
        // The app is marked as background only when AppUtils reports it is not in the foreground;
        // onAppBackground then cancels the pending midnight check.
        if (!isForeground) {
            isAppBackground = true;
            onAppBackground(appCtx);
        }
    }

    /**
     * Activity 停止时回调
     *
     * @param activity
     */
    public void onActivityStop(Activity activity) {
        Logger.debug(TAG, "onActivityStop activity: " + activity + " isAppBackground: " + isAppBackground);

        // 应用不在前台或屏幕关闭时视为进入后台
        Context appCtx = activity.getApplicationContext();
        boolean isForeground = AppUtils.isAppForeground(appCtx);
        PowerManager pm = (PowerManager) appCtx.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Logger.info(TAG, "onActivityStop isForeground:" + isForeground + ", isScreenOn:" + isScreenOn );
        // A screen that is off counts as background even when the app is still in the foreground,
        // so turning the screen off also stops the midnight check.
        if (!isForeground || !isScreenOn) {
            isAppBackground = true;
            onAppBackground(appCtx);
        }
    }

    public void onActivityDestroy(Activity activity) {
        Logger.debug(TAG, "onActivityDestroy activity: " + activity);
        // A count of zero or less means no tracked activity remains; then InitManager.release runs
        // and both flags return to false so the next launch starts fresh.
        boolean needRelease = ActivityManager2.getInstance().getActivityCount() <= 0;
        Logger.debug(TAG, "onActivityDestroy activity: " + activity + " needRelease: " + needRelease);
        if (needRelease) {
            InitManager.release();
            this.isAppBackground = false;
            this.launchActivityStarted = false;
        }
    }

    /**
     * 主工作界面启动时的回调
     *
     * @param activity
     */
    public void onLaunchActivityStart(Activity activity) {
        Logger.debug(TAG, "onLaunchActivityStart activity: " + activity + " mLaunchActivityStarted: " + launchActivityStarted);
        // Set before scheduling so checkNextDayAppStart and onAppForeground see the launch
        // activity as started.
        launchActivityStarted = true;

        Intent intent = activity.getIntent();
        if (intent != null) {
            String dataStr = intent.getDataString();
            String action = intent.getAction();
            String schema = intent.getScheme();
        }
        postCheckNextDayAppStart(activity.getApplicationContext());
    }

    private void onAppBackground(Context appCtx) {
        Logger.debug(TAG, "appBackground");
        // Passing null removes every pending callback and message on this handler, which here is
        // the scheduled midnight check.
        handler.removeCallbacksAndMessages(null);
    }

    private void onAppForeground(Context appCtx) {
        Logger.debug(TAG, "appForeground mLaunchActivityStarted: " + launchActivityStarted);
        if (launchActivityStarted) {
            postCheckNextDayAppStart(appCtx);
        }
    }

    private void postCheckNextDayAppStart(final Context appCtx) {
        // Clears any earlier schedule first, so calls from launch start, foreground return or the
        // check itself leave at most one pending check.
        handler.removeCallbacksAndMessages(null);
        long delay = getNextDayDelayTime();

        Logger.debug(TAG, "postCheckNextDayAppStart delay： " + delay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNextDayAppStart(appCtx);
            }
        }, delay);
    }

    private void checkNextDayAppStart(Context appCtx) {
        Logger.debug(TAG, "checkNextDayAppStart isAppBackground: " + isAppBackground + " mLaunchActivityStarted: " + launchActivityStarted + " now time: " +
                new Date());
        // The chain continues only while the launch activity has started and the app is in the
        // foreground; otherwise it stops until onAppForeground posts it again.
        if (launchActivityStarted && !isAppBackground) {
            postCheckNextDayAppStart(appCtx);
        }
    }

    private long getNextDayDelayTime() {
        long delay;
        int hour
                = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int min = Calendar.getInstance().get(Calendar.MINUTE);
        // Milliseconds to the next midnight, ignoring seconds: at 22:30 it is
        // ((24-22)*60-30)*60*1000 = 5,400,000 ms (90 minutes), so a call at 22:30:45 fires at
        // about 00:00:45. The largest value, at 00:00, is 86,400,000, which fits in an int.
        delay = ((24 - hour) * 60 - min) * 60 * 1000;
        Logger.debug(TAG, "getNextDayDelayTime hour: " + hour + " min: " + min + " delay: " + delay);
        return delay;
    }
}
