package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: only the location display mode the app names.
 */
public class MyLocationConfiguration {

    public enum LocationMode { NORMAL }
}
