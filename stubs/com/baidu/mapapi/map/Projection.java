// Stand-in for the Baidu map SDK's Projection: maps a point to plain flat coordinates around the map centre
// (x east, y north, in degrees of latitude); the stand-in MapView scales these to the view.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    Projection() {
    }

    public PointF toOpenGLLocation(LatLng location, MapStatus status) {
        double lat0 = 0;
        double lng0 = 0;
        if (status != null && status.target != null) {
            lat0 = status.target.latitude;
            lng0 = status.target.longitude;
        }
        return new PointF((float) ((location.longitude - lng0) * Math.cos(Math.toRadians(lat0))),
                (float) (location.latitude - lat0));
    }
}
