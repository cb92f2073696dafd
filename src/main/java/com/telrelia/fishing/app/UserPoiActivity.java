/*
 * Turns device location fixes into a stored member location. Each fix saves its coordinates into
 * mPoiMap and starts a Baidu reverse geocode. The geocode callback then sends those coordinates
 * and the resolved address through AccountLogic.updateMemberPoi. The Baidu map manager is kept on
 * the App object, so activities that check that field share one instance.
 */
package com.telrelia.fishing.app;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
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
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.beans.BdMap;

public class UserPoiActivity extends BaseActivity {

	LocationClient mPoiLocClient;
	LocationClientOption mPoiOption;
	MyLocationListenner mPoilocationListenner;

	boolean firstResume = true;
	boolean mPoiIsRequest = false;
	boolean mIsFirstLoc = true;
	boolean mIsLocationClientStop = false;
	boolean mIsFindPoi = false;

	/**
	 * Latitude and longitude, kept as strings and overwritten by each accepted fix, then sent
	 * together with mCurAddress.
	 */
	private BdMap mPoiMap = new BdMap();
	private String mCurAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Creates and initialises the shared manager only when the App does not yet hold one, and
		// does so before the base class onCreate runs.
		App app = (App) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Null check because nothing here guarantees the client was created; it is stopped before
		// the base teardown.
		if (mPoiLocClient != null) {
			mPoiLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (firstResume) {
			firstResume = false;
		}
		super.onResume();
	}

	public class MyLocationListenner implements BDLocationListener {
		public void onReceivePoi(BDLocation poiLocation) {
		
		}

		/**
		 * Ignores null fixes and every fix that arrives once mIsLocationClientStop is set. The
		 * address string from the fix is only provisional, because the reverse-geocode callback
		 * replaces it.
		 */
		public void onReceiveLocation(BDLocation location) {
			
			if (location == null || mIsLocationClientStop) {
				return;
			}

			mPoiMap.latitude = String.valueOf(location.getLatitude());
			mPoiMap.longitude = String.valueOf(location.getLongitude());

			mCurAddress = location.getAddrStr();

			MKSearch search = new MKSearch();
			search.init(((App) getApplication()).mBMapManager,
					new MyMKSearchListener());

			// GeoPoint takes integer microdegrees, so latitude 31.2304 becomes 31230400 after
			// truncation.
			search.reverseGeocode(new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));

			// Turns off the GPS flag on the stored option after a fix has been handled.
			mPoiOption.setOpenGps(false);
		}
	}

	private class MyMKSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			if (res == null) {
				mCurAddress = "暂无数据地址";
			} else {
				mCurAddress = res.strAddr;
			}
			mIsFindPoi = false;
			AccountLogic.updateMemberPoi(getApplicationContext(), mFinalHttp,
					mPoiMap, mCurAddress);
		}

		/**
		 * The search created in onReceiveLocation issues only reverse-geocode requests, so the
		 * remaining callbacks have nothing to handle.
		 */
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
}
