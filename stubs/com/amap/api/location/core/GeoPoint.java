// Stand-in for the AMap location SDK (com.amap.api.location.core): a point type the app only declares
// a field of.
package com.amap.api.location.core;

public class GeoPoint {
}
