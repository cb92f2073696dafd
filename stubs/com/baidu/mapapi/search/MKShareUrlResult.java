// Stand-in for the Baidu map SDK 2.x (com.baidu.mapapi.search): a search result type named by the
// MKSearchListener callbacks; the stand-in MKSearch runs only reverse geocoding, so it is never made.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
