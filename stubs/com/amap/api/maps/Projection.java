// Stand-in for the AMap map SDK (com.amap.api.maps): converts between points on the map view and
// coordinates, as a Web-Mercator map of 256-pixel tiles at the camera's zoom, centred on its target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** Degrees of longitude per pixel at the camera's zoom. */
    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, camera.zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        double d = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(camera.target.latitude));
        return new LatLng(camera.target.latitude - (point.y - height / 2.0) * d * cos,
                camera.target.longitude + (point.x - width / 2.0) * d);
    }

    public Point toScreenLocation(LatLng latLng) {
        double d = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(camera.target.latitude));
        return new Point((int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) / d),
                (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) / (d * cos)));
    }
}
