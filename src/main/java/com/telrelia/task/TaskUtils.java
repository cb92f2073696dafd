package com.telrelia.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks in the background, one queue per name: tasks given the same name run one after
 * another on that queue's thread, tasks of different names run side by side.
 */
public class TaskUtils {

    private static final Map<String, ExecutorService> sQueues = new HashMap<String, ExecutorService>();

    private TaskUtils() {
    }

    public static synchronized void executeTask(String queueName, AbstractTask task) {
        ExecutorService queue = sQueues.get(queueName);
        if (queue == null) {
            final String name = queueName;
            queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "task-" + name);
                    // A queue waiting for work does not keep the process alive.
                    t.setDaemon(true);
                    return t;
                }
            });
            sQueues.put(queueName, queue);
        }
        queue.execute(task);
    }
}
