// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): moves a MapView; the stand-in keeps the
// centre and the zoom level that the view reports back (getMapCenter, getZoomLevel).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    GeoPoint center = new GeoPoint(39915000, 116404000);
    float zoom = 12f;

    public void setCenter(GeoPoint point) {
        if (point != null) {
            center = point;
        }
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public float setZoom(float level) {
        zoom = Math.max(3f, Math.min(19f, level));
        return zoom;
    }

    public void enableClick(boolean enable) {
    }
}
