// Stand-in for the AMap map SDK (com.amap.api.maps): map control switches (nothing is drawn).
package com.amap.api.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }
}
