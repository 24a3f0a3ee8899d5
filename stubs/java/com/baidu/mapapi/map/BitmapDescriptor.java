// Stand-in for the Baidu map SDK; the class comment below says what it does.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: a marker image. The app only declares a field of this type.
 */
public class BitmapDescriptor {
}
