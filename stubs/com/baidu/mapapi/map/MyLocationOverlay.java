// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): the user's position on a MapView; it
// keeps the last LocationData given and draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public void enableCompass() {
    }
}
