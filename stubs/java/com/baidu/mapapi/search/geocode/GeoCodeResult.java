package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK: the answer to a forward geocode, which the app never asks for.
 */
public class GeoCodeResult {
}
