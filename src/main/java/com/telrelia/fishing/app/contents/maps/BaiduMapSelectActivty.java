/*
 * Map screen for picking a point. It centres on coordinates passed as extras or, when the extras
 * lack them, on the device position reported by Baidu's LocationClient. Releasing a touch on the
 * map moves the single marker, and mCurrentPt holds that point. The confirm button
 * reverse-geocodes mCurrentPt; the search callback then returns latitude, longitude, address and
 * zoom as the activity result.
 */
package com.telrelia.fishing.app.contents.maps;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;

public class BaiduMapSelectActivty extends BaiduMapBaseActivity {

	/**
	 * Registered with mLocClient only in the no-coordinates branch, and unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	MyLocationOverlay myLocationOverlay = null;
	private MapController mMapController = null;
	MKMapViewListener mMapListener = null;
	View.OnTouchListener mTouchListener = null;
	/**
	 * Null until the first touch release. Confirm refuses to proceed while it is null.
	 */
	private GeoPoint mCurrentPt = null;
	private String mCurAddress = "";
	private ItemizedOverlay mOverlay = null;
	private OverlayItem mItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt(R.string.addr_desp);

		mRightBtn.setBackgroundResource(R.drawable.title_btn_bg);
		mRightBtn.setText(R.string.confirm);
		mRightBtn.setOnClickListener(mFinishSelectMap);

		initListener();
		
		myLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);

		mMapController = mMapView.getController();

		// Created with a null point; the touch listener sets its point on each release.
		mItem = new OverlayItem(mCurrentPt, "", "");

		Drawable marker = getResources().getDrawable(
				R.drawable.icon_marka);
		mItem.setMarker(marker);

		// Each touch release calls removeAll before addItem, so this overlay holds at most one
		// marker.
		mOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		mMapView.getOverlays().add(mOverlay);

		Bundle b = this.getIntent().getExtras();

		// Without extras neither branch runs, so no marker and no location fix is requested.
		if (null != b) {
			// These key spellings must match the ones beforeback writes, because callers read the
			// result with them.
			String lat = b.getString("com.telrelia.latitue");
			String lon = b.getString("com.telrelia.longtitude");
			if (lat != null && lon != null) {
				locData = new LocationData();
				locData.latitude =Double.parseDouble(lat);
				locData.longitude = Double.parseDouble(lon);
				locData.accuracy = 78.84712f;
				locData.direction = 0f;
				myLocationOverlay.setData(locData);
				mMapController.setZoom(15f);
				mMapView.refresh();
				// GeoPoint takes microdegrees, so 30.5° becomes 30500000.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6)));
			} else {
				// 定位初始化
				mLocClient = new LocationClient(this);
				locData = new LocationData();
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				// Requests Baidu's bd09ll coordinates, the same system the map overlays use.
				option.setCoorType("bd09ll");
				mLocClient.setLocOption(option);
				mLocClient.start();
			}

		}

	}

	private View.OnClickListener mFinishSelectMap = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null == mCurrentPt) {
				makeToast("未选择坐标");
			} else {
				// The dialog stays up until onGetAddrResult calls beforeback, which hides it.
				showProgressDialog("");

				// 反地理编码搜索
				MKSearch mkSearch = new MKSearch();
				mkSearch.init(((App) getApplication()).mBMapManager,
						new MyMKSearchListener());
				GeoPoint geoPoint = new GeoPoint(
						mCurrentPt.getLatitudeE6(),
						mCurrentPt.getLongitudeE6());
				mkSearch.reverseGeocode(geoPoint);
			}
		}
	};

	private void initListener() {
		mTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Fires on every release, including the end of a pan, so dragging the map also
				// moves the marker.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					// Converts screen pixels into a geographic point under the finger.
					mCurrentPt = mMapView.getProjection().fromPixels(x, y);
					mItem.setGeoPoint(mCurrentPt);
					// 清除其他图层
					mOverlay.removeAll();
					mOverlay.addItem(mItem);
					mMapView.refresh();
				}
				// Returning false leaves the map's own pan and zoom handling intact.
				return false;
			}
		};
		mMapView.setOnTouchListener(mTouchListener);
	}

	private class MyMKSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A null result gets a placeholder address text. Either way the screen returns through
			// beforeback.
			if (null == result) {
				mCurAddress = "暂无数据地址";
			} else {
				mCurAddress = result.strAddr;
			}

			beforeback();
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

		}
	}

	private void beforeback() {
		hideProgressDialog();
		Intent it = new Intent();
		Bundle b = new Bundle();
		
		// Converts microdegrees back to degrees, for example 30500000 → 30.5.
		double lng = mCurrentPt.getLongitudeE6() / 1e6;
		double lat = mCurrentPt.getLatitudeE6() / 1e6;

		// 经纬度
		b.putString("com.telrelia.latitue",String.valueOf(lat));
		b.putString("com.telrelia.longtitude", String.valueOf(lng));
		b.putString("com.telrelia.extra_position", mCurAddress);
		// 缩放比例
		 b.putInt("com.telrelia.zoom", (int)
		 mMapView.getZoomLevel());
		it.putExtras(b);
		// Result code 1 carries the chosen point back to the caller.
		setResult(1, it);
		back();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isLocationClientStop)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapController.setZoom(15f);
			mMapView.refresh();

			// 是否是点击定位按钮 或者是首次定位
			if (isRequest || isFirstLoc) {
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	@Override
	protected void onDestroy() {
		// mLocClient is null when the coordinates came from extras, because no location client was
		// started.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
		}

		super.onDestroy();
	}
}
