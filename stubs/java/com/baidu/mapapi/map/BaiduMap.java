// Stand-in for the Baidu map SDK; the class comment below says what it does.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map status and the user's location data
 * set on it; nothing is drawn.
 */
public class BaiduMap {

    private boolean myLocationEnabled;
    private MapStatus mapStatus = new MapStatus(0, null);
    private MyLocationData myLocationData;

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** No animation here: the new status is taken at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
