// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): forward geocode result (the
// stand-in GeoCoder never runs forward searches).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
