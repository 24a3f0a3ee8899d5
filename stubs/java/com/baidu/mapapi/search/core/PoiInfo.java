// Stand-in for the Baidu map search SDK; the class comment below says what it does.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK: one place (name, address, position).
 */
public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
