// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): hands a route to an installed map app
// through a direction intent; with no app that handles it, throws
// BaiduMapAppNotSupportNaviException as the SDK does when its app is missing. The SDK 2.x forms take
// a NaviPara of GeoPoints; GetLatestBaiduMapApp opens the map app's store page when a store is there.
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

    public static void openBaiduMapNavi(NaviPara para, android.app.Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + para.startPoint.getLatitudeE6() / 1E6 + "," + para.startPoint.getLongitudeE6() / 1E6
                + "&destination=" + para.endPoint.getLatitudeE6() / 1E6 + "," + para.endPoint.getLongitudeE6() / 1E6));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new BaiduMapAppNotSupportNaviException("no map app for navigation");
        }
        activity.startActivity(intent);
    }

    public static void GetLatestBaiduMapApp(android.app.Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
