// Stand-in for the Baidu location SDK; the class comment below says what it does.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: one fix as LocationClient delivers it (position, accuracy
 * radius in metres and, when asked for, the address).
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
