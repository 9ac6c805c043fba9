/*
 * Runnable that carries a task's data and skips execute if cancel was called before it ran.
 * Equality means the same class plus equal data, so the dispatcher treats two such runnables as
 * one call.
 */
package com.VelriTra.base.task;

public abstract class TaskRunnable<T> extends NamedRunnable {
    private boolean cancelled;

    private T data;
    public TaskRunnable(String name,T data) {
        super(String.format("TaskRunnable %s", name));
        this.data = data;
    }

    @Override protected void onRun() {
        // Cancelling does not stop an execute that is already running; it only prevents one that
        // has not yet started.
        if(cancelled){
            return;
        }
        execute();
    }

    @Override public boolean equals(Object o) {
        if (o==null) return false;
        if(this.getClass().equals(o.getClass())){
            TaskRunnable<T> other = (TaskRunnable<T>) o;
            return data.equals(other.data);
        }
        return super.equals(o);
    }

    public abstract void execute();

    public T getData() {
        return data;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel(){
        cancelled = true;
    }
}
