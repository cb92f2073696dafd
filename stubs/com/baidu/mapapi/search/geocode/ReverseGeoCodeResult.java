// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): reverse geocode result as the
// GeoCoder stand-in fills it from the geocoding service stand-in.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
    }

    AddressComponent addressDetail = new AddressComponent();
    LatLng location;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }
}
