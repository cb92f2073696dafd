// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker added to an AMap, keeping what
// its options gave (position, title, snippet); its info window is shown by the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object object;
    private boolean flat;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
