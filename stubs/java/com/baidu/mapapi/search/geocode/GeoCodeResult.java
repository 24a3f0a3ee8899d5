// Stand-in for the Baidu map search SDK; the class comment below says what it does.
package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK: the answer to a forward geocode, which the app never asks for.
 */
public class GeoCodeResult {
}
