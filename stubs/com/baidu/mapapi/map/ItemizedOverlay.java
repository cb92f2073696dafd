// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): a list of marked points on a MapView.
// Nothing is drawn; a tap on the view reaches onTap(point, view), which calls onTap(index) for a
// marked point within a few pixels of the tap, as the SDK does.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private static final int HIT_PIXELS = 24;

    private final MapView mapView;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.mapView = mapView;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public boolean removeItem(Item item) {
        return items.remove(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView view) {
        Point tap = mapView.getProjection().toPixels(point, null);
        for (int i = 0; i < items.size(); i++) {
            GeoPoint p = items.get(i).getPoint();
            if (p == null) {
                continue;
            }
            Point at = mapView.getProjection().toPixels(p, null);
            if (Math.abs(at.x - tap.x) <= HIT_PIXELS && Math.abs(at.y - tap.y) <= HIT_PIXELS) {
                return onTap(i);
            }
        }
        return false;
    }
}
