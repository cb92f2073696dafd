// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.search): a reverse geocode answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    public String strAddr;
    public GeoPoint geoPt;
}
