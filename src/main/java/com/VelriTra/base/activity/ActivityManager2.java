/*
 * Keeps live activities in push order, treating the last one pushed as the top, and can finish
 * them all on request. pushActivity appends and removeActivity drops one. finishAll posts a task
 * to the handler that finishes every activity in the list as it stood when finishAll was called.
 * The clearPending flag ties these together: after finishAll, the next push swaps in a fresh list
 * instead of adding to the one being torn down. All state lives in a process-wide instance, which
 * destroy discards.
 */
package com.VelriTra.base.activity;

import android.app.Activity;
import android.os.Handler;

import com.VelriTra.base.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityManager2 {
    private static final String TAG = "ActivityManager";
    private List<Activity> activityList;
    private static ActivityManager2 instance = null;
    /**
     * Created with no Looper argument, so posts run on the looper of the thread that constructed
     * the instance.
     */
    private Handler handler = new Handler();
    private boolean clearPending = false;
    private long firstPushTime = 0;

    public static ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    public void removeActivity(Activity activity) {
        if (activity != null && activityList != null) {
            activityList.remove(activity);
        }
    }

    public Activity getTopActivity() {
        if (activityList != null && !activityList.isEmpty()) {
            return activityList.get(activityList.size() - 1);
        }
        return null;
    }

    public void pushActivity(final Activity activity) {
        Logger.d(TAG, "pushActivity activityList: "+activityList+" activity: "+activity+" this: "+this);
        if(activityList == null) {
            firstPushTime = System.currentTimeMillis();
            Logger.d(TAG,"firstPushTime:"+firstPushTime);
        }
        // A null list means the first push. With clearPending set, the old list belongs to the
        // posted finish task, so new activities go into a new list that task will not finish.
        if (activityList == null || clearPending) {
            activityList = new CopyOnWriteArrayList<>();
            clearPending = false;
        }
        activityList.add(activity);
    }

    public void finishAll() {
        final List<Activity> activities = activityList;
        clearPending = true;

        if(activityList != null) {
            // Iterates the captured list, and CopyOnWriteArrayList iterators work on a snapshot,
            // so the removals inside the loop do not disturb it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(activities != null) {
                        for(Activity activity : activities) {
                            activity.finish();
                            if(activityList != null) {
                                activityList.remove(activity);
                            }
                        }
                    }
                }
            });
        }
    }

    public long getFirstPushTime() {
        return firstPushTime;
    }

    public void destroy() {
        finishAll();
        instance = null;
    }

    public int getActivityCount() {
        return activityList == null ? 0 : activityList.size();
    }

    public boolean hasActivity(Class<? extends Activity> clazz) {
        if(activityList != null && !activityList.isEmpty()) {
            for(Activity activity : activityList) {
                Logger.i(TAG,activity.getClass().getName()+" equals "+clazz.getName());
                // Matches on the exact class name, so an instance of a subclass of clazz does not
                // count.
                if(activity.getClass().getName().equals(clazz.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

}
