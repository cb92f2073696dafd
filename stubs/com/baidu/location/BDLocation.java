// Stand-in for the Baidu location SDK (com.baidu.location): one position fix as the LocationClient
// stand-in delivers it, built from a platform location (no Baidu coordinate conversion, no address).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float derect;

    BDLocation(Location location) {
        // 61 is a satellite fix, 161 a network fix: the types the app treats as usable.
        this.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.radius = location.getAccuracy();
        this.derect = location.getBearing();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDerect() {
        return derect;
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
