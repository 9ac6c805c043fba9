package com.VelriTra.base.task;

/** A runnable that names its worker thread after itself while it runs. */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            onRun();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void onRun();

    @Override
    public String toString() {
        return name;
    }
}
