// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): converts between view pixels and points
// around the MapView's centre at its zoom level (256-pixel tiles, 2^zoom tiles around the world).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {

    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, view.getZoomLevel()));
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = view.getMapCenter();
        double d = degreesPerPixel();
        return new GeoPoint((int) (c.getLatitudeE6() - (y - view.getHeight() / 2.0) * d * 1E6),
                (int) (c.getLongitudeE6() + (x - view.getWidth() / 2.0) * d * 1E6));
    }

    public Point toPixels(GeoPoint point, Point out) {
        GeoPoint c = view.getMapCenter();
        double d = degreesPerPixel() * 1E6;
        Point p = out != null ? out : new Point();
        p.x = (int) Math.round(view.getWidth() / 2.0 + (point.getLongitudeE6() - c.getLongitudeE6()) / d);
        p.y = (int) Math.round(view.getHeight() / 2.0 - (point.getLatitudeE6() - c.getLatitudeE6()) / d);
        return p;
    }
}
