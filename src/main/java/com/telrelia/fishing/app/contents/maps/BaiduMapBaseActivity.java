package com.telrelia.fishing.app.contents.maps;

import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;

/**
 * Title screen holding a Baidu map (2.x) under the title bar. It starts the map engine when no
 * screen has yet, follows the screen's life with the map and the location client that a subclass
 * may create, and keeps the location state the subclasses share.
 */
public class BaiduMapBaseActivity extends TitleBaseActivity {

	protected MapView mMapView;
	protected LocationClient mLocClient;
	protected LocationData locData;
	/** Fixes are ignored while true (the screen is paused or gone). */
	protected boolean isLocationClientStop = false;
	protected boolean isFirstLoc = true;
	/** Set when the user asked for the location; the next fix moves the map there. */
	protected boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		App app = (App) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.map_baidu);
		mMapView = (MapView) findViewById(R.id.bmapsView);
	}

	@Override
	protected void onPause() {
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		isLocationClientStop = false;
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isLocationClientStop = true;
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}
}
