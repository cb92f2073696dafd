/*
 * Shows one diary location on a map. onCreate sets the title and content, takes the map from the
 * map view and, if a "location" extra is present, centres the map on its BD-09 coordinates, adds a
 * marker and shows the location's title. onResume, onPause and onDestroy forward to the map view,
 * and onDestroy also turns off the location layer and recycles the marker bitmap.
 */
package com.telrelia.fishing.app.contents.diary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryInfoLocationItem;
import com.telrelia.fishing.app.TitleBaseActivity;

/**
 * This is the activity for showing an location node with larger view
 *
 */
public class DiaryNodeLocationDetailActivity extends TitleBaseActivity implements View.OnClickListener
{
    private MapView mMapView = null;
    
    private DiaryInfoLocationItem location = null;

    private BaiduMap mBaiduMap;

    /**
     * The marker bitmap is loaded when the activity object is created and is recycled in
     * onDestroy.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_marka);

    private Marker mMarker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitleTxt("地理位置信息");
        
        setTitleContent(R.layout.activity_diary_node_location_detail);
        initView();
        // initBaiduMap runs after the content layout is set so that the map view can be found.
        initBaiduMap();
        
        if (getIntent().getExtras() != null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras.get("location") != null)
            {
                location = (DiaryInfoLocationItem) extras.get("location");
                
                // The item's BD-09 values are used directly as the map's coordinates, with no
                // conversion.
                LatLng latLng = new LatLng(location.getBd09Lat(), location.getBd09Lng());
                
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.setMapStatus(msu);
                
                OverlayOptions ooA = new MarkerOptions().position(latLng)
                        .icon(markerIcon).zIndex(0);

                // The marker is kept in a field, typed as Marker by casting the overlay that
                // addOverlay returns.
                mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                
                ((TextView) mChildContent.findViewById(R.id.titleTextView)).setText(location.getTitle());
            }
        }
    }

    private void initView()
    {            
        
    }

    private void initBaiduMap() {
        mMapView = (MapView) findViewById(R.id.bmapsView);  
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void onClick(View v) {
    }
    
    /** 要在onResume时调用mMapView.onResume  
     */      
    @Override  
    protected void onResume() {  
        mMapView.onResume();  
        super.onResume();  
    }  

    /** 要在onPause时调用mMapView.onPause  
     */  
    @Override  
    protected void onPause() {  
        mMapView.onPause();  
       super.onPause();  
    }  
    
    @Override  
    protected void onDestroy() {  
        // 退出时关闭定位图层  
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();  
        super.onDestroy();  
        // 回收 bitmap 资源  
        markerIcon.recycle();  
    } 
}
