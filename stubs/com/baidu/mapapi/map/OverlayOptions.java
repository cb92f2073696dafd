// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): base of the option builders passed to
// BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
