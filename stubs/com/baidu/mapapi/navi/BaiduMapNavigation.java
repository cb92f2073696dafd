// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): hands a route to an installed map app
// through a direction intent; with no app that handles it, throws
// BaiduMapAppNotSupportNaviException as the SDK does when its app is missing.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + para.startPoint.latitude + "," + para.startPoint.longitude
                + "&destination=" + para.endPoint.latitude + "," + para.endPoint.longitude));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new BaiduMapAppNotSupportNaviException("no map app for navigation");
        }
        context.startActivity(intent);
    }
}
