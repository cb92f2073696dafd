package com.telrelia.fishing;

import java.lang.reflect.Field;

import com.telrelia.fishing.executor.ExecutorFactory;

/**
 * The app as the tests run it. Robolectric makes a new Application for every test in one class
 * loader, while ExecutorFactory.init() refuses a second call by design: the guard stays, and this
 * setup clears it, with the activity counters of BaseActivity, the reply cache of FinalHttp, the
 * location singleton, the image loader, the logics' memory caches and the "database copied" flags
 * (which a new process would not have), before the app starts again.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        setStatic(ExecutorFactory.class, "mHasInit", false);
        setStatic(com.telrelia.fishing.app.BaseActivity.class, "startedActivityCount", -1);
        setStatic(com.telrelia.fishing.app.BaseActivity.class, "lastActiveTime", 0L);
        // A new process starts with an empty reply cache.
        ((java.util.Map<?, ?>) getStatic(net.tsz.afinal.FinalHttp.class, "CACHE")).clear();
        setStatic(com.telrelia.fishing.utils.GaodeMapUtils.class, "gaodeMapUtils", null);
        setStatic(com.telrelia.fishing.app.contents.weather.WeatherCity.class, "isDatabaseAlreadyInited", false);
        setStatic(com.telrelia.fishing.beans.City.class, "isDatabaseAlreadyInited", false);
        setStatic(com.telrelia.fishing.db.DiaryDbModel.class, "dbHelper", null);
        // The memory caches of the first API's logics (ponds, diaries, cities...) and their paging.
        com.telrelia.fishing.caches.PagingCache.clearPageCache();
        setStatic(com.telrelia.fishing.caches.PagingCache.class, "mMoreKey", null);
        // The album helper keeps the content resolver of the app that first used it.
        setStatic(com.telrelia.pic.chooser.AlbumHelper.class, "instance", null);
        // The IM glue's singleton (a new process makes it afresh) and its connection state.
        setStatic(com.telrelia.fishing.app.contents.chat.RongHelper.class, "rongHelper", null);
        setStatic(com.telrelia.fishing.app.contents.chat.RongHelper.class, "status",
                io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        // The older screens' page caches (AbsCache/PagingCache statics) start empty in a new process.
        com.telrelia.fishing.caches.PagingCache.clearPageCache();
        setStatic(com.telrelia.fishing.caches.PagingCache.class, "mMoreKey", null);
        // The image loader ignores a second init, so it would keep the first app's cache folder.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
        // Storage paths are found again at start (none while the storage is not mounted).
        setStatic(Setting.class, "hasExternalStorage", false);
        setStatic(Setting.class, "sExternalStoragePath", null);
        setStatic(Setting.class, "sExternalStoragePath_diary", null);
        setStatic(Setting.class, "sExternalStoragePath_mblog", null);
        // The diary store keeps its helper (on the last app's files) and the lowest place id it saw.
        setStatic(com.telrelia.fishing.db.DiaryDbModel.class, "currentMinimalLocationId", -1);
        setStatic(com.telrelia.fishing.app.logics.DiarySyncTaskManager.class, "sharedManager", null);
        super.onCreate();
    }

    static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
