/*
 * Lets the user pick a nearby place and returns it to the caller. The location client reports
 * fixes. Each fix updates the my-location data, the first one recentres the map, and each starts a
 * reverse geocode whose points of interest fill three parallel lists of name, address and position
 * shown by LVAdapter. Tapping a row returns its name and coordinates as extras with RESULT_OK and
 * closes the screen. onDestroy stops the client and releases the geocoder and the map view.
 */
package com.example.gw.insurance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.gw.insurance.R;
import com.example.gw.insurance.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener, AdapterView.OnItemClickListener {

    BaiduMap mBaiduMap;
    MapView mMapView;
    ListView mlistView;
    LocationClient mLocClient;
    BitmapDescriptor mCurrentMarker;
    String address;
    LatLng latLng;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * addressList, nameList and location are filled together, so index i in each refers to the
     * same place. The adapter counts addressList, and onItemClick reads the other two at the
     * tapped row.
     */
    List<String> addressList = new ArrayList<String>();
    List<String> nameList = new ArrayList<String>();
    List<LatLng> location=new ArrayList<LatLng>();
    ArrayAdapter<String> Adapter;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Cleared on the first fix, so only that fix moves the map; later fixes update only the
     * location data and the nearby list.
     */
    boolean isFirstLoc = true;// 是否首次定位
    GeoCoder mSearch = null;

    LVAdapter madapter=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_map);
        getNbBar().setNBTitle("位置信息");
        InitUI();
    }


    public void InitUI() {
        mMapView = findViewById(R.id.mapview_location);
        mlistView = findViewById(R.id.lv_location_nearby);
        madapter= new LVAdapter();
        mlistView.setAdapter(madapter);
        mlistView.setOnItemClickListener(this);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // The map starts at zoom 16; the first fix later changes only its centre.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come in the bd09ll coordinate type. These values pass unchanged to the location
        // data, the geocode query and the returned extras.
        option.setCoorType("bd09ll");
        option.setScanSpan(100);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The lists are cleared before filling, so rows show only the latest result. Places
        // without an address are skipped in all three lists together, which keeps them aligned.
        addressList.clear();
        nameList.clear();
        location.clear();
        // A result with no place list leaves all three lists empty and the list view blank.
        if (result.getPoiList() != null) {
            for (PoiInfo p : result.getPoiList()) {
                if (p.address != null) {
                    addressList.add(p.address);
                    nameList.add(p.name);
                    location.add(p.location);
                }
            }
        }
        madapter.notifyDataSetChanged();
    }


    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that are null or arrive without a map view are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)//地图显示的方向
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());

            // Each fix starts a new reverse geocode; its answer arrives in
            // onGetReverseGeoCodeResult.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The place name, not its address, is returned as the address extra. Coordinates are sent
        // as strings, so a latitude of 30.25 becomes "30.25".
        address=nameList.get(position);
        latLng=location.get(position);
        Intent intent=new Intent();
        intent.putExtra("address", address);
        intent.putExtra("latitude",latLng.latitude+"");
        intent.putExtra("longitude",latLng.longitude+"");
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops fixes before the map view is destroyed, since each fix writes to mBaiduMap and
        // starts a search with mSearch.
        mLocClient.stop();
        mLocClient.unRegisterLocationListener(myListener);
        mSearch.destroy();
        mMapView.onDestroy();
    }

    class LVAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself, not the place.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mholder;
            LayoutInflater mlayout=LayoutInflater.from(MapActivity.this);
            // Recycled rows reuse the holder stored in their tag instead of looking up both text
            // views again.
            if (convertView==null){
                convertView=mlayout.inflate(R.layout.map_address_view,null);
                mholder=new ViewHolder();
                mholder.tvName= convertView.findViewById(R.id.tvName);
                mholder.tvAddress= convertView.findViewById(R.id.tvAddress);
                convertView.setTag(mholder);
            }else{
                mholder= (ViewHolder) convertView.getTag();
            }
            mholder.tvName.setText(nameList.get(position));
            mholder.tvAddress.setText(addressList.get(position));
            return convertView;
        }
        class  ViewHolder{
            public TextView tvName;
            public TextView tvAddress;
        }
    }
}
