// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a camera change, here only the new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
