/*
 * Declares the start and cancel pair that AbstractTask implements.
 */
package com.VelriTra.base.task;

public interface TaskLifecycle {
    void start();

    void cancel();
}
