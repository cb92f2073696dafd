// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): nothing is tracked or sent.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
