// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi): the engine the old screens start once; it
// only keeps the context. No key check.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final Context context;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.listener = listener;
        return true;
    }

    public Context getContext() {
        return context;
    }
}
