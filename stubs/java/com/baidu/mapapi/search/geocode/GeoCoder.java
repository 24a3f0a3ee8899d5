// Stand-in for the Baidu map search SDK; the class comment below says what it does.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through android.location.Geocoder
 * off the main thread, one PoiInfo per Address, answered on the main thread.
 */
public class GeoCoder {

    private static final int MAX_PLACES = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult(placesNear(option.location));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** Releases the search: answers still on their way are no longer handed on. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static List<PoiInfo> placesNear(LatLng point) {
        List<Address> found;
        try {
            found = new Geocoder(application()).getFromLocation(point.latitude, point.longitude, MAX_PLACES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        for (Address a : found) {
            PoiInfo p = new PoiInfo();
            p.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            p.name = a.getFeatureName() != null ? a.getFeatureName() : p.address;
            p.location = new LatLng(a.getLatitude(), a.getLongitude());
            places.add(p);
        }
        return places;
    }

    /** The SDK is used without a context; Geocoder needs one, so the running application is taken. */
    private static Context application() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
