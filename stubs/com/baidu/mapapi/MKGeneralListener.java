// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi): engine state callbacks given to
// BMapManager.init (the stand-in never reports a network or key problem).
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
