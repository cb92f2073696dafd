// Stand-in for the RongCloud IM kit (io.rong.imkit): logging through android.util.Log.
package io.rong.imkit;

import android.util.Log;

public class RLog {

    public static void e(Object obj, String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
