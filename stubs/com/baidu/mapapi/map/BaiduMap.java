// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map controller of a MapView. Nothing is
// rendered: it keeps the centre (the map status) and the overlays, and passes taps on the view to the
// click listeners at the current centre. The loaded callback is never fired.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng center;
    private boolean myLocationEnabled;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center);
    }

    /** The markers whose position lies in the bounds. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).position)) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    void performClick() {
        if (mapClickListener != null && center != null) {
            mapClickListener.onMapClick(center);
        }
    }

    boolean performLongClick() {
        if (mapLongClickListener != null && center != null) {
            mapLongClickListener.onMapLongClick(center);
            return true;
        }
        return false;
    }
}
