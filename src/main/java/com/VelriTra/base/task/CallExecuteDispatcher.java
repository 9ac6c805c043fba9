package com.VelriTra.base.task;

import com.VelriTra.base.utils.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * Policy on when async calls are executed.
 *
 * Each dispatcher uses a lazily created {@link ExecutorService} to run calls.
 */
public class CallExecuteDispatcher {
    private static final String TAG = "CallExecuteDispatcher";
    private String name;
    /** Executes calls. Created lazily. */
    private ExecutorService executorService;

    /** Ready calls in the order they'll be run. */
    private final Deque<NamedRunnable> readyCalls = new ArrayDeque<>();

    /** Running calls. Includes canceled calls that haven't finished yet. */
    private final Deque<NamedRunnable> runningCalls = new ArrayDeque<>();

    /** Maximum number of requests to execute concurrently. */
    private int maxRequests = 64;
    /** Maximum number of running calls of the same class. */
    private int maxRequestsPerHost = 5;

    public CallExecuteDispatcher(String name){
        this.name = name;
    }

    public CallExecuteDispatcher(String name, int maxRequests){
        this.name = name;
        this.maxRequests = maxRequests;
    }

    public String getName() {
        return name;
    }

    /**
     * With no core threads, an unbounded maximum, a 60 s keep-alive and a SynchronousQueue, each
     * execute either reuses an idle thread or creates one. Concurrency is therefore limited only
     * by maxRequests and maxRequestsPerHost. Util.threadFactory receives the dispatcher name.
     */
    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), Util.threadFactory(name, false));
        }
        return executorService;
    }

    /**
     * Set the maximum number of requests to execute concurrently. Above this requests queue in
     * memory, waiting for the running calls to complete.
     *
     * <p>If more than {@code maxRequests} requests are in flight when this is invoked, those requests
     * will remain in flight.
     */
    public synchronized void setMaxRequests(int maxRequests) {
        // Raising the limit promotes waiting calls at once; lowering it stops nothing already
        // running.
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        promoteCalls();
    }

    /**
     * Set the maximum number of calls of the same class to execute concurrently.
     *
     * <p>If more than {@code maxRequestsPerHost} requests are in flight when this is invoked, those
     * requests will remain in flight.
     */
    public synchronized void setMaxRequestsPerHost(int maxRequestsPerHost) {
        // Here "host" means the call's runtime class. Raising the limit promotes waiting calls
        // immediately.
        if (maxRequestsPerHost < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequestsPerHost);
        }
        this.maxRequestsPerHost = maxRequestsPerHost;
        promoteCalls();
    }

    /**
     * Returns false without queuing when an equal call is already ready or running. Otherwise the
     * call runs now, or waits in readyCalls when either limit is reached.
     */
    synchronized boolean enqueue(NamedRunnable call) {
        if(isQueued(call)){
            Logger.i(TAG,"Call is in deque");
            return false;
        }
        Logger.i(TAG,"add call:"+call);

        // Example: with a per-class limit of 5 and five calls of one class running, a sixth call
        // of that class waits, even if far fewer than maxRequests are running.
        if (runningCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyCalls.add(call);
        }
        return true;
    }

    private boolean isQueued(NamedRunnable call) {
        return readyCalls.contains(call) || runningCalls.contains(call);
    }

    /** Returns the number of running calls of the same class as {@code call}. */
    private int runningCallsForHost(NamedRunnable call) {
        // Calls count against each other only when their getClass() values are equal.
        int result = 0;
        for (NamedRunnable c : runningCalls) {
            if (c.getClass().equals(call.getClass())) {
                result++;
            }
        }
        return result;
    }

    /**
     * Call this once per started call, from any thread. It frees the running slot and promotes
     * waiting calls.
     */
    void finishCall(NamedRunnable call) {
        finish(runningCalls, call, true);
    }

    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        synchronized (this) {
            // A call that is unknown or already finished is only logged; nothing is promoted.
            if (!calls.remove(call)) {
                Logger.w(TAG,"Call wasn't in-flight!");
                return;
            }
            Logger.i(TAG,"finished call:"+call);
            if (promoteCalls) promoteCalls();
        }
    }

    /**
     * Called with the monitor held from setMaxRequests, setMaxRequestsPerHost and finish.
     */
    private void promoteCalls() {
        if (runningCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyCalls.isEmpty()) return; // No ready calls to promote.

        // Scans ready calls in FIFO order but skips those whose class is at its limit. A later
        // call of another class can therefore start before them.
        for (Iterator<NamedRunnable> i = readyCalls.iterator(); i.hasNext(); ) {
            NamedRunnable call = i.next();

            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningCalls.add(call);
                getExecutorService().execute(call);
            }

            if (runningCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    /** Returns a snapshot of the calls currently awaiting execution. */
    public synchronized List<NamedRunnable> getQueuedCalls() {
        // Copies under the lock, so callers can iterate while calls come and go.
        List<NamedRunnable> result = new ArrayList<>();
        result.addAll(readyCalls);
        return result;
    }

    /** Returns a snapshot of the calls currently being executed. */
    public synchronized List<NamedRunnable> getRunningCalls() {
        List<NamedRunnable> result = new ArrayList<>();
        result.addAll(runningCalls);
        return result;
    }
}
