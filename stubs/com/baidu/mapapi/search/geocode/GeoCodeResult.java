// Stand-in for the Baidu map SDK's GeoCodeResult (forward geocoding answer; the stand-in never produces one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
