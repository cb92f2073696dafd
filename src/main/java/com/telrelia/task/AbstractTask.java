/*
 * Base for runnable work units: each instance takes a sequential id from a shared atomic counter,
 * subclasses supply work(), run() passes any thrown Throwable to error(), and cancel() sets the
 * flag before calling the doCancel() hook.
 */
package com.telrelia.task;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTask implements Runnable{
	
	private static AtomicInteger sNextTaskId = new AtomicInteger();
	
	protected int mTaskId;
	protected Context mContext;
	protected boolean mIsCanceled;
	
	public AbstractTask() {
		mContext = null;
		// getAndAdd returns the value before adding, so the first task created gets id 0, the next
		// 1.
		mTaskId = sNextTaskId.getAndAdd(1);
		mIsCanceled = false;
	}
	
	public AbstractTask(Context context) {
		mContext = context;
		mTaskId = sNextTaskId.getAndAdd(1);
		mIsCanceled = false;
	}
	
	public int getTaskId() {
		return mTaskId;
	}
	
	public void cancel() {
		mIsCanceled = true;
		doCancel();
	}
	
	abstract protected void work();
	
	protected void error(Throwable ex) {}
	
	protected void doCancel() {}
	
	@Override
	public void run() {
		try {
			work();
		} catch (Throwable ex) {
			error(ex);
		}
	}
}
