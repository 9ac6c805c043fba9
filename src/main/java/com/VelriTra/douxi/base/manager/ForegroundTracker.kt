/*
 * Tracks whether the app is in the foreground by counting started activities across the whole
 * Application, and keeps a launcher-icon badge count. registerCallbacks must be called once with
 * the application; until the first activity starts, isBackgrounded stays true. Each return to the
 * foreground clears the badge and refreshes the session, and incrementBadge raises the badge
 * between those returns.
 */
package com.VelriTra.douxi.base.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.VelriTra.douxi.LauncherActivity
import com.VelriTra.douxi.ui.helper.SessionUtils
import me.leolin.shortcutbadger.ShortcutBadger

class ForegroundTracker {
    /**
     * 是否后台
     */
    var isBackgrounded = true
        private set

    /**
     * Number of activities between onStart and onStop. When A opens B, B starts (count 2) before A
     * stops (count 1), so the count does not reach zero during the switch.
     */
    private var startedCount = 0
    private var badgeCount = 0

    /**
     * Whether any activity has been created in this process yet.
     */
    private var hasCreatedActivity = false


    fun registerCallbacks(application: Application) {
        //监听整个应用生命周期中的所有页面
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                //页面被系统回收后重建时，重新从启动页进入
                if (!hasCreatedActivity) {
                    savedInstanceState?.run{
                        activity?.startActivity(Intent(activity, LauncherActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    }
                }
                hasCreatedActivity = true
            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityStarted(activity: Activity?) {
                startedCount++
                if (isBackgrounded) {
                    // The flag, not the counter, gates this call, so it fires once per return from
                    // the background.
                    onForegroundEntered(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                startedCount--
                if (startedCount == 0) {
                    onBackgroundEntered(activity)
                }
            }

            override fun onActivityResumed(activity: Activity?) {
            }


        })
    }

    private fun onForegroundEntered(context: Activity?) {
        resetBadgeCount(context)

        isBackgrounded = false
        context?.run {
            //除了开机启动页之外都可刷新SESSION
            if(this !is LauncherActivity){
                SessionUtils.refreshSession(this)
            }
        }
    }

    private fun onBackgroundEntered(context: Activity?) {
        isBackgrounded = true
    }


    /**
     * Each call adds one and pushes the new total to the launcher icon; the count lives only in
     * this object, so a new tracker starts again from zero.
     */
    fun incrementBadge(context: Context) {
        badgeCount++

        ShortcutBadger.applyCount(context, badgeCount)
    }

    private fun resetBadgeCount(context: Context?) {
        badgeCount = 0
        ShortcutBadger.removeCount(context)
    }
}
