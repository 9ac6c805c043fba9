/*
 * Extends the call dispatcher with a list of pending tasks kept alongside their runnables. enqueue
 * first hands the task's runnable to the base dispatcher, which runs it now or queues it, and
 * records the task only if the runnable was accepted. finish removes the task again through
 * removeTask. cancelTasks and cancelAll look up recorded tasks and cancel them, which also frees
 * their runnables' slots.
 */
package com.VelriTra.base.task;

import com.VelriTra.base.utils.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class TaskCallDispatcher extends CallExecuteDispatcher{
    private final Deque<AbstractTask<?>> pendingTasks = new ArrayDeque<>();

    public TaskCallDispatcher(String name) {
        super(name);
    }

    public TaskCallDispatcher(String name, int maxRequests) {
        super(name, maxRequests);
    }

    public void enqueue(AbstractTask<?> task){
        if(isQueued(task)) {
            Logger.w("TaskCallDispatcher", "Task is in deque");
            return;
        }
        // The base enqueue returns false when an equal runnable is already ready or running; in
        // that case the task is not recorded.
        if(enqueue(task.getRunnable())){
            synchronized (this) {
                //再判断一次，这个时候可能已经被add进去了
                if(isQueued(task)) {
                    Logger.w("TaskCallDispatcher", "Task is in deque");
                    return;
                }
                Logger.w("TaskCallDispatcher", "add task:" + task);
                pendingTasks.add(task);
            }
        }
    }

    private synchronized boolean isQueued(AbstractTask<?> task) {
        return pendingTasks.contains(task);
    }

    /** cancel task*/
    public void cancelTasks(Object tag){
        if(pendingTasks.isEmpty()){
            return;
        }

        synchronized (this) {
            for (Iterator<AbstractTask<?>> i = pendingTasks.iterator(); i.hasNext(); ) {
                AbstractTask<?> task = i.next();
                AbstractTask<?> cancelTask = null;
                // A task tag matches by task equality, meaning same class and equal data; any
                // other tag matches tasks whose data equals it.
                if (tag instanceof AbstractTask) {
                    if(task.equals(tag)){
                        cancelTask = task;
                    }
                } else {
                    Object o = task.getData();
                    if (o != null && o.equals(tag)) {
                        cancelTask = task;
                    }
                }

                if (cancelTask != null) {
                    i.remove();
                    cancelTask.cancel();
                }
            }
        }
    }

    public void cancelAll(){
        // Iterates a snapshot because each cancel calls removeTask, which changes pendingTasks.
        List<AbstractTask<?>> cancelTasks = getTasks();
        for (AbstractTask<?> task : cancelTasks) {
            task.cancel();
        }
    }

    public synchronized void removeTask(AbstractTask<?> task){
        pendingTasks.remove(task);
    }

    public synchronized List<AbstractTask<?>> getTasks() {
        List<AbstractTask<?>> result = new ArrayList<>();
        result.addAll(pendingTasks);
        return result;
    }
}
