// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.map): map view event callbacks (the app only
// declares a field of this type).
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}
