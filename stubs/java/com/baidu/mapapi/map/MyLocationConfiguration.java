// Stand-in for the Baidu map SDK; the class comment below says what it does.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: only the location display mode the app names.
 */
public class MyLocationConfiguration {

    public enum LocationMode { NORMAL }
}
