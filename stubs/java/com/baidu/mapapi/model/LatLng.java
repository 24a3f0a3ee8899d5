// Stand-in for the Baidu map SDK; the class comment below says what it does.
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK: a point by latitude and longitude.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
