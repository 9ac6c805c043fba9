/*
 * Runs upload workers through a singleton with a fixed-size thread pool, one worker per task id.
 * addTask files each worker in waitingTasks and submits a TaskRunner, which moves it to
 * runningTasks, runs it, and removes it when done. Both collections and the executor change only
 * under the instance lock, and the runner's identity check stops a cancelled or replaced entry
 * from running. accepting decides whether a new task gets a runner at once or waits for resume.
 */
package com.VelriTra.base.utils.upload;

import android.text.TextUtils;

import com.VelriTra.base.utils.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class UploadManager {

    private static final String TAG = "f";

    public interface UploadTask {
        void execute();

        void stop();
    }

    private static UploadManager instance = null;

    /**
     * Built on demand with threadCount threads and set to null by shutdown, so the next submit
     * creates a fresh pool.
     */
    private ThreadPoolExecutor executor;

    /**
     * Tasks accepted but not yet taken by a runner, keyed by taskId in insertion order; resume
     * submits them in that order.
     */
    private Map<String, UploadTaskWorker> waitingTasks = new LinkedHashMap<>();

    private Set<UploadTaskWorker> runningTasks = new LinkedHashSet<>();
    private volatile boolean accepting = true;//上传管理器开关
    private static int threadCount = 1;//默认线程量

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置上传管理器的线程量
     */
    public static void setThreadCount(int count) {
        // Takes effect only when addTask or resume next creates a pool; a pool already running
        // keeps its size.
        threadCount = count;
    }

    /**
     * 添加任务
     */
    public void addTask(UploadConfig config, UploadCallback callback) {

        // A null config or blank taskId is dropped without any callback.
        if (config == null || TextUtils.isEmpty(config.taskId)) {
            return;
        }

        synchronized (this) {
            // Adding an id that is already waiting or running is ignored and sends no callback.
            if (waitingTasks.containsKey(config.taskId)) {
                Logger.info(TAG, "task is waitting.");
                return;
            }

            for (UploadTaskWorker worker : runningTasks) {
                if (config.taskId.equals(worker.getConfig().taskId)) {
                    Logger.info(TAG, "task is running.");
                    return;
                }
            }

            UploadTaskWorker worker = new UploadTaskWorker(config, callback);
            if (callback != null) {
                // onStart is sent at queue time, on the caller's thread while the manager lock is
                // held, before the worker runs.
                callback.onStart(config.taskId);
            }
            waitingTasks.put(config.taskId, worker);

            TaskRunner runner = null;
            // While not accepting, the task is still stored as waiting, but no runner is
            // submitted. resume() submits it later.
            if (accepting) {
                runner = new TaskRunner(config.taskId, worker);
            }

            if (runner != null) {
                if (executor == null || executor.isShutdown()) {
                    Logger.info(TAG, "new pool.");
                    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
                }

                executor.execute(runner);
            }
            Logger.info(TAG, "wait task size = " + waitingTasks.size() + ",start = " + accepting);
        }

    }

    /**
     * 判断该任务是否存在执行队列(等待队列，执行队列)
     */
    public synchronized boolean isTaskExists(String taskId) {

        // Checks the waiting map by key first, then scans running workers, skipping any whose
        // config or taskId is null.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        boolean isExists = waitingTasks.containsKey(taskId);

        if (!isExists) {
            Iterator<UploadTaskWorker> taskWorkerIterator = runningTasks.iterator();
            UploadTaskWorker taskWorker;
            while (taskWorkerIterator.hasNext()) {
                taskWorker = taskWorkerIterator.next();
                if (taskWorker.getConfig() != null && taskWorker.getConfig().taskId != null && taskWorker.getConfig().taskId.equals(taskId)) {
                    isExists = true;
                    break;
                }
            }
        }

        return isExists;
    }

    /**
     * 取消任务,等待中的任务不会再执行
     */
    public void cancelTask(String taskId, boolean isKeepListener) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        synchronized (this) {
            // Removing a waiting entry makes its queued runner return without executing the
            // worker.
            UploadTaskWorker worker = waitingTasks.remove(taskId);
            if (worker != null) {
                return;
            }

            // A running worker is stopped and dropped from runningTasks here, so its runner's
            // later remove finds nothing; breaking right after the remove keeps the loop from
            // stepping on the changed set. Without isKeepListener the listener is cleared before
            // the stop, so the worker's stop or error callbacks are skipped.
            for (UploadTaskWorker taskWorker : runningTasks) {
                if (taskId.equals(taskWorker.getConfig().taskId)) {
                    if (!isKeepListener) {
                        taskWorker.clearListener();
                    }
                    taskWorker.stop();
                    runningTasks.remove(taskWorker);
                    break;
                }
            }
        }

    }

    /**
     * Keeps the exact worker it was made for, so it can tell whether the waiting entry for its
     * taskId is still that worker.
     */
    public final class TaskRunner implements Runnable {

        private String taskId;
        private UploadTaskWorker worker;

        public TaskRunner(String taskId, UploadTaskWorker worker) {
            this.taskId = taskId;
            this.worker = worker;
        }

        public void run() {
            try {

                Logger.info(TAG, "start work taskId : " + taskId);
                synchronized (UploadManager.this) {
                    // Identity decides, not the key: if the task was cancelled, or cancelled and
                    // added again with a new worker, this runner returns and leaves the entry to
                    // the new runner.
                    if (waitingTasks.get(taskId) != worker) {
                        return;
                    }
                    waitingTasks.remove(taskId);

                    runningTasks.add(worker);
                }

                // Runs outside the lock, so cancelTask and shutdown can stop the worker while it
                // uploads.
                worker.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Every exit, including an exception, removes the worker from runningTasks.
                synchronized (UploadManager.this) {
                    runningTasks.remove(worker);
                }
            }
        }
    }

    /**
     * 关闭管理器
     */
    public void shutdown() {

        synchronized (this) {

            // With accepting off, tasks added afterwards stay waiting without a runner until
            // resume.
            accepting = false;

            for (UploadTaskWorker taskWorker : runningTasks) {
                taskWorker.stop();
            }

            runningTasks.clear();
            waitingTasks.clear();
            if (executor != null) {

                // Runners still queued in the pool are discarded before shutdown, so they never
                // run.
                executor.getQueue().clear();

                executor.shutdown();
                executor = null;
            }

        }
    }

    /**
     * 释放资源
     */
    public void release() {
        shutdown();
        // The next getInstance call builds a new manager; this one keeps its emptied state.
        instance = null;
    }

    /**
     * 恢复执行管理器
     */
    public void resume() {
        synchronized (this) {
            // Because shutdown empties waitingTasks, only tasks added while not accepting are
            // resubmitted here; accepting is turned back on even when nothing waits.
            if (!accepting && !waitingTasks.isEmpty()) {
                if (executor == null || executor.isShutdown()) {
                    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
                }
                for (Map.Entry<String, UploadTaskWorker> entry : waitingTasks.entrySet()) {
                    executor.execute(new TaskRunner(entry.getKey(), entry.getValue()));
                }
            }
            accepting = true;
        }
    }

    /**
     * 是否在执行
     */
    public boolean isAccepting() {
        // Read without the lock; the field is volatile, so the latest value is seen.
        return accepting;
    }
}
