package com.telrelia.fishing.beans;

import java.io.Serializable;

/**
 * A point on the (Baidu) map as the old API sends it: latitude and longitude as text, and the zoom
 * level it was picked at.
 */
public class BdMap implements Serializable {
    private static final long serialVersionUID = 1L;

    public String longitude;
    public String latitude;
    public int zoom;

    public BdMap() {
    }

    public BdMap(String longitude, String latitude, int zoom) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.zoom = zoom;
    }
}
