/*
 * Centres a map on a longitude and latitude, then starts the location client so the first fix can
 * reveal a guide button. The coordinates come from the launch intent extras or, if those are
 * absent, from a later pond-info broadcast, which is why the receiver is registered before the
 * extras are checked. Bad coordinates, a failed broadcast or a missing bundle show an error toast
 * and leave the screen. onDestroy unregisters both the receiver and the location listener.
 */
package com.telrelia.fishing.app.contents.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telrelia.fishing.R;
import com.telrelia.fishing.beans.BdMap;

public class BaiduMapPosActivity extends BaiduMapBaseActivity {
	private MyLocationListenner myListener = new MyLocationListenner();

	private BdMap mDest = new BdMap();
	private BdMap mBdMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered first so that a broadcast arriving while the intent lacks coordinates still
		// reaches getMapView.
		IntentFilter mFilter = new IntentFilter();
	    mFilter.addAction("com.telrelia.finshing_intent_get_pond_info_finsh");  
	    registerReceiver(mBroadcastReceiver, mFilter); 

		setTitleTxt(R.string.fishing_point_get_map);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);

		// Hidden until the first location fix arrives.
		mRightBtn.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without coordinate extras the screen waits for the pond-info broadcast.
		if (extras != null && (extras.containsKey("com.telrelia.longtitude")
				|| extras.containsKey("com.telrelia.latitue"))) {
			getMapView(extras);
		}

	}

	private void getMapView(Bundle editData) {
		if (editData != null) {

			// Missing keys default to -1.0, which fails the check below; zero and negative values
			// fail too, for example lon 120.1 and lat 30.2 pass, while lon -73.5 fails.
			double lon = editData.getDouble("com.telrelia.longtitude",
					-1.0);
			double lat = editData.getDouble("com.telrelia.latitue",
					-1.0);
			if (lon > 0 && lat > 0) {
				// Coordinates are stored as strings with zoom level 15, which is then applied to
				// the map.
				mBdMap = new BdMap(String.valueOf(lon), String.valueOf(lat), 15);
				if (null == mBdMap) {
					getMapViewError();
				}
				// Shows the place and asks for a fix, after which the guide button appears.
				mMapView.getController().setCenter(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
				mMapView.getController().setZoom(mBdMap.zoom);
				mLocClient.start();
			} else {
				makeToast("Lon:" + lon + "/lat:" + lat);
				getMapViewError();
			}
		} else {
			getMapViewError();
		}

	}
	
	/**
	 * Shows the map_error toast, then calls back().
	 */
	private void getMapViewError() {
		makeToast(R.string.map_error);
		back();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){  
	    public void onReceive(final Context context, final Intent intent) {  
	        String action = intent.getAction();  
	        // The literal must match the action added to the filter in onCreate.
	        if("com.telrelia.finshing_intent_get_pond_info_finsh".equals(action)) {
	        	Bundle extras = intent.getExtras();
	        	// A broadcast without extras is ignored, so the screen keeps waiting.
	        	if (null != extras) {
	        		// getBoolean returns false when the key is absent, so a missing flag counts as
	        		// failure.
	        		boolean success = extras.getBoolean("com.telrelia.extra_success");
	        		if (success) {
	        			getMapView(extras);
	        		} else {
	        			getMapViewError();
	        		}
	        	}
	        }
	    }
	}; 

	@Override
	protected void onDestroy() {
		// Both registrations are undone before super.onDestroy runs.
		unregisterReceiverSafe(mBroadcastReceiver);
		if (mLocClient != null)
			mLocClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Fixes are dropped once the inherited stop flag is set.
			if (isLocationClientStop) {
				return;
			}
			mRightBtn.setBackgroundResource(R.drawable.title_btn_bg);
			mRightBtn.setText(R.string.guide);
			mRightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			mRightBtn.setVisibility(View.VISIBLE);
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
