// Stand-in for the Baidu map search SDK; the class comment below says what it does.
package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK: receives GeoCoder's answers.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
