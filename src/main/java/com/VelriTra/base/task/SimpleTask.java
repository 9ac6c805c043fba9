/*
 * Task whose work may complete later. The runnable calls finish only when execute throws, so after
 * a normal return the task stays registered and keeps its slot until finish is called.
 */
package com.VelriTra.base.task;

public abstract class SimpleTask<T> extends ChainedTask<T>{
    public SimpleTask(TaskCallDispatcher dispatcher, T data) {
        super(dispatcher, data);
    }

    @Override protected TaskRunnable<T> createRunnable(TaskCallDispatcher dispatcher, final T data) {
        return new TaskRunnable<T>("Auto execute ",data) {
            @Override public void execute() {
                try {
                    SimpleTask.this.execute(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                    SimpleTask.this.finish();
                }
            }
        };
    }

    public abstract void execute(T data);
}
