// Stand-in for the AMap location SDK (com.amap.api.location): a fix from the platform location
// service (no coordinate conversion) with the address parts the geocoding stand-in found, if any.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final AMapLocException exception = new AMapLocException(0);
    String province;
    String city;
    String district;
    String address;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
