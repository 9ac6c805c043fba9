/*
 * Task whose work is one synchronous execute call. The runnable calls finish afterwards even when
 * execute throws, so the dispatcher slot is always released and any chained next task can start.
 */
package com.VelriTra.base.task;

public abstract class AutoTask<T> extends ChainedTask<T>{
    public AutoTask(TaskCallDispatcher dispatcher, T data) {
        super(dispatcher, data);
    }

    @Override protected TaskRunnable<T> createRunnable(TaskCallDispatcher dispatcher, final T data) {
        return new TaskRunnable<T>("Auto execute ",data) {
            @Override public void execute() {
                try {
                    AutoTask.this.execute(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                AutoTask.this.finish();
            }
        };
    }

    public abstract void execute(T data);
}
