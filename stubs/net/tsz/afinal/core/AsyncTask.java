// Stand-in for the afinal library's copy of AsyncTask (net.tsz.afinal.core.AsyncTask): runs
// doInBackground on the executor it is given; when that returns, the status becomes FINISHED on the
// main thread, and onCancelled() runs there if the task was cancelled. A task runs only once.
package net.tsz.afinal.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled = false;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Marks the task cancelled; with mayInterruptIfRunning the running thread is interrupted. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (status == Status.FINISHED) {
            return false;
        }
        cancelled = true;
        Thread t = worker;
        if (mayInterruptIfRunning && t != null) {
            t.interrupt();
        }
        return true;
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        exec.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                try {
                    if (!cancelled) {
                        doInBackground(params);
                    }
                } finally {
                    worker = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            status = Status.FINISHED;
                            if (cancelled) {
                                onCancelled();
                            }
                        }
                    });
                }
            }
        });
        return this;
    }
}
