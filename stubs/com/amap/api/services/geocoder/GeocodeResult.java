// Stand-in for the AMap search SDK (com.amap.api.services.geocoder): forward geocode result (the
// stand-in never runs forward searches).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
