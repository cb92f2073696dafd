// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker image, kept as its resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
