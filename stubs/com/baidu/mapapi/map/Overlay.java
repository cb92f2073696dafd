// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): something added to a BaiduMap; the stand-in
// map keeps the list but draws nothing.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
