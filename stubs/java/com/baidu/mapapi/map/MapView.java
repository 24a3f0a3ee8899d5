// Stand-in for the Baidu map SDK; the class comment below says what it does.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view (no tiles are drawn) holding the
 * BaiduMap that keeps what is set on it.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map: the user's location layer is switched off and its data dropped. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.setMyLocationData(null);
    }
}
