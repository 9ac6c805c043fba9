/*
 * Base task that pairs a data value with a TaskRunnable and a TaskCallDispatcher. start builds a
 * fresh runnable and registers the task. cancel marks the runnable cancelled and then runs finish,
 * which releases the runnable's slot and removes the task from the dispatcher. Tasks of the same
 * class with equal data count as equal, and the dispatcher relies on this to reject duplicates.
 */
package com.VelriTra.base.task;

public abstract class AbstractTask<T> implements TaskLifecycle {
    protected TaskCallDispatcher dispatcher;
    private TaskRunnable<T> currentRunnable;

    protected T data;

    public AbstractTask(TaskCallDispatcher dispatcher,T data) {
        this.dispatcher = dispatcher;
        this.data = data;
    }

    @Override public void start() {
        currentRunnable = createRunnable(dispatcher,data);
        dispatcher.enqueue(this);
    }

    protected abstract TaskRunnable<T> createRunnable(TaskCallDispatcher dispatcher,T data);

    @Override
    public void cancel() {
        if(currentRunnable != null){
            currentRunnable.cancel();
        }
        finish();
    }

    public T getData() {
        return data;
    }

    protected void finish() {
        if(currentRunnable != null){
            dispatcher.finishCall(currentRunnable);
        }
        dispatcher.removeTask(this);
    }

    public boolean isCancelled(){
        return currentRunnable != null && currentRunnable.isCancelled();
    }

    public TaskRunnable<T> getRunnable(){
        return currentRunnable;
    }

    @Override public boolean equals(Object o) {
        if (o==null) return false;
        if(this.getClass().equals(o.getClass())){
            AbstractTask<T> other = (AbstractTask<T>) o;
            return data.equals(other.data);
        }
        return super.equals(o);
    }
}
