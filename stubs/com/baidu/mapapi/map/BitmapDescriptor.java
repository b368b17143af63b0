// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon (the stand-in map draws markers as dots).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
