/*
 * Keeps one sync task per diary across the app, and starts or cancels those tasks. Callers get a
 * task from taskForDiary, pass it to startTask, and may cancel it with stopTask. The task list
 * lives in one shared instance, created on first use and kept in a static field.
 */
package com.telrelia.fishing.app.logics;

import android.content.Context;

import com.telrelia.fishing.api.DiaryCreateModel;
import com.telrelia.fishing.executor.ExecutorFactory;

import java.util.ArrayList;

import net.tsz.afinal.core.AsyncTask;

public class DiarySyncTaskManager {

    /**
     * Holds the application context, so the shared instance never keeps an Activity alive.
     */
    private Context applicationContext;

    /**
     * Tasks handed out so far. A finished task is removed only when its diary is looked up again.
     */
    private ArrayList<DiarySyncTask> tasks = new ArrayList<DiarySyncTask>();

    private static DiarySyncTaskManager sharedManager;

    private DiarySyncTaskManager(Context context){
        applicationContext = context;
    }

    /**
     * Created lazily on the first call; later calls ignore their context argument.
     */
    public static DiarySyncTaskManager sharedManager(Context context){
        if (sharedManager == null){
            sharedManager = new DiarySyncTaskManager(context.getApplicationContext());
        }

        return  sharedManager;
    }

    // Reuses an unfinished task for the same diary; a finished one is dropped and a new task is made.
    public DiarySyncTask taskForDiary(DiaryCreateModel diary){
        // Scans from the newest entry and stops at the first matching diary id, so only one entry
        // per diary is ever examined.
        for (int i = tasks.size() - 1;i >= 0;i--){
            DiarySyncTask task = tasks.get(i);
            if (task.getDiary().getId() == diary.getId()){
                if (task.getStatus() == AsyncTask.Status.FINISHED){
                    tasks.remove(i);
                }else{
                    return task;
                }
                break;
            }
        }

        DiarySyncTask newTask = new DiarySyncTask(applicationContext,diary);
        tasks.add(newTask);
        return newTask;
    }

    public void startTask(DiarySyncTask task){
        // Only a pending task is executed, so a task that is already running or finished is not
        // started again.
        if (task.getStatus() == AsyncTask.Status.PENDING){
            task.executeOnExecutor(ExecutorFactory.getExecutor(1),new Void[0]);
        }
    }

    public void stopTask(DiarySyncTask task){
        // Only a running task is cancelled, with interruption allowed; pending and finished tasks
        // are left untouched.
        if (task.getStatus() == AsyncTask.Status.RUNNING){
            task.cancel(true);
        }
    }
}
