// Stand-in for the Baidu map SDK's Marker: a point on the map (drawn as a dot).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }
}
