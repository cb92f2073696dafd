// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): one marked point of an ItemizedOverlay.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {

    private GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setGeoPoint(GeoPoint point) {
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Only stored; no marker is drawn, unlike the SDK.
     */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
