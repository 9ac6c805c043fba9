/*
 * Task that starts its next task when it finishes normally. cancel sets the flag before the base
 * cancel runs finish, so a cancelled task frees its slot without starting the chain.
 */
package com.VelriTra.base.task;

public abstract class ChainedTask<T> extends AbstractTask<T> {
    private AbstractTask<T> next;
    private boolean cancelled;

    public ChainedTask(TaskCallDispatcher dispatcher, T data) {
        super(dispatcher, data);
    }

    public void setNext(AbstractTask<T> next){
        this.next = next;
    }

    public AbstractTask<T> getNext(){
        return next;
    }

    @Override protected void finish() {
        super.finish();
        if(!cancelled) {
            startNext();
        }
    }

    @Override public void cancel() {
        cancelled = true;
        super.cancel();
    }

    public void startNext(){
        if(next != null){
            next.start();
        }
    }
}
