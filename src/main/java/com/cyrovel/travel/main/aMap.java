/*
 * Screen that shows the map_fragment layout and keeps a reference to its MapView, with a fixed
 * LatLng center stored in a field.
 */
package com.cyrovel.travel.main;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.cyrovel.travel.common.BaseActivity;
import com.selraro.travel.R;

public class aMap extends BaseActivity{
    private MapView mMapView;
    private LatLng center = new LatLng(39.5424322, 116.2329);

    @Override
    protected Object getChildView() {
      return R.layout.map_fragment;
    }

    @Override
    protected void init() {
        // The cast requires altMapView in map_fragment to be a MapView.
        mMapView = (MapView) findViewById(R.id.altMapView);


    }

}
