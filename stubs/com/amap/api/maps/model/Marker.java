// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker added to an AMap; nothing is drawn,
// so the info window calls only record their state.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> owner;
    private Object object;
    private boolean flat;
    private boolean infoWindowShown;

    public Marker(List<Marker> owner) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
