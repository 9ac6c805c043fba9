package com.VelriTra.base.utils;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Utility class containing methods related to or using RxJava.
 */
public class RxUtil {

    private static final String TAG = "RxUtil";

    /**
     * Posts an action to be run on the main thread. The call always returns
     * immediately and the runnable is executed when the main thread
     * processes it.
     *
     * @param runnable The runnable to execute on the main thread.
     * @return A disposable.
     */
    public static Disposable postOnMainThread(Runnable runnable) {
        return AndroidSchedulers.mainThread().createWorker().schedule(runnable);
    }

    /**
     * Posts an action to be run on the main thread execute after a delay. The
     * call always return immediate (doesn't block the caller) and execute the
     * {@link Runnable#run()} method on the main thread.
     *
     * @param runnable The runnable to execute on the main thread.
     * @param delay    the time of the delay, in milliseconds.
     * @return A disposable.
     */
    public static Disposable postOnMainThreadDelayed(Runnable runnable, long delay) {
        return AndroidSchedulers.mainThread().createWorker().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Used to check if current thread is the main thread or not.
     *
     * @return true if current thread is the main thread. Otherwise false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }


    /**
     * Posts an action to be run on the background thread. The call always return
     * immediate (doesn't block the caller) and execute the {@link Runnable#run()} method on the
     * background thread.
     *
     * @param runnable The runnable to execute on the background thread.
     * @return A disposable.
     */
    public static Disposable postOnBackgroundThread(Runnable runnable) {
        return postOnBackgroundThreadDelayed(runnable, 0);
    }

    /**
     * Posts an action to be run on the background thread execute after a delay. The call always
     * return immediate (doesn't block the caller) and execute the {@link Runnable#run()} method
     * on the background thread. Exceptions are printed and the worker is disposed afterwards.
     *
     * @param runnable The runnable to execute on the background thread.
     * @param delay    the time of the delay, in milliseconds.
     * @return A disposable.
     */
    public static Disposable postOnBackgroundThreadDelayed(Runnable runnable, long delay) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    worker.dispose();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
        return worker;
    }
}
