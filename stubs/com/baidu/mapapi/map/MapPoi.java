// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a point of interest tapped on the map (the
// stand-in map never reports one).
package com.baidu.mapapi.map;

public class MapPoi {
}
