/*
 * Keeps three fixed-size thread pools in static fields, one each for local I/O, network and other
 * work, and hands them out by type constant. The call order is setPoolSize (optional), then init
 * exactly once, then getExecutor. Until init finishes, the pool fields are still null, so
 * getExecutor returns null even for a valid type. Every pool gets the same thread count and
 * creates its threads one step below normal priority.
 */
package com.telrelia.fishing.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务线程池，<br/>
 * 根据任务类型约定 {@link ExecutorService} 对象<br/>
 */


public class ExecutorFactory {

    /**
     * Local Type,Any Action related local I/O should be use the type
     */
    public static final int LOCAL_EXECTOR_TYPE = 0;

    /**
     * Network Type,Any Action related network should be use the type
     */
    public static final int NETWORK_EXECTOR_TYPE = 1;

    /**
     * Other Type,Any Action not above could be also use the type
     */
    public static final int OTHER_EXECTOR_TYPE = 2;

    /**
     * Set only after all three pools exist; once it is true, both setPoolSize and init throw.
     */
    private static boolean mHasInit = false;

    private static ExecutorService mLocalTaskExector;
    private static ExecutorService mNetworkTaskExector;
    private static ExecutorService mOtherTaskExector;

    /**
     * Threads per pool, read only by init; the default of 3 allows up to nine worker threads
     * across the three pools.
     */
    private static int sExectorPoolSize = 3;

    private ExecutorFactory() {
    }


    public static void setPoolSize(int poolSize) {
        if (mHasInit) {
            throw new IllegalStateException("You must invorke poolSize before the ExecutorFactory init()");
        } else {
            sExectorPoolSize = poolSize;
        }
    }

    /**
     * If newFixedThreadPool throws, for instance on a pool size of 0 or less, the flag stays false
     * and init may be called again.
     */
    public static void init() {
        if (mHasInit) {
            throw new IllegalStateException("ExecutorFactory could only init once");
        }
        // Gives each new worker priority 4 (NORM_PRIORITY 5 minus 1); the two factories below do
        // the same.
        mLocalTaskExector = Executors.newFixedThreadPool(sExectorPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        mNetworkTaskExector = Executors.newFixedThreadPool(sExectorPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });
        mOtherTaskExector = Executors.newFixedThreadPool(sExectorPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY - 1);
                return t;
            }
        });

        mHasInit = true;

    }

    public static ExecutorService getExecutor(final int type) {
        ExecutorService executor;
        switch (type) {
            case LOCAL_EXECTOR_TYPE:
                executor = mLocalTaskExector;
                break;
            case NETWORK_EXECTOR_TYPE:
                executor = mNetworkTaskExector;
                break;
            case OTHER_EXECTOR_TYPE:
                executor = mOtherTaskExector;
                break;
            default:
                // Any value other than 0, 1 or 2 ends here, for example type 3.
                throw new IllegalStateException("No Exector found please check the type");
        }
        return executor;
    }

}
