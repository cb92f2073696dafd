// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils): offering the map app download is inert
// here (it would open the vendor's download page).
package com.baidu.mapapi.utils;

import android.content.Context;

public class OpenClientUtil {

    public static void getLatestBaiduMapApp(Context context) {
    }
}
