// Stand-in for the Baidu location SDK (com.baidu.location): listener for LocationClient fixes.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    default void onReceivePoi(BDLocation poiLocation) {
    }
}
