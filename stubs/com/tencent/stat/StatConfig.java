// Stand-in for the Tencent MTA analytics SDK (com.tencent.stat): configuration calls are no-ops.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void initNativeCrashReport(Context context, String dir) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }
}
