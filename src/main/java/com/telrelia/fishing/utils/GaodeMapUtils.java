/*
 * Keeps one shared instance that caches the last successful AMap location and its timestamp.
 * getAmapLocation returns the cache while it is at most 2 hours old and otherwise starts location
 * updates. Results come back asynchronously through onLocationChanged, which updates the cache and
 * broadcasts a success or failure intent. getAmapLocation must be called before any update arrives
 * because it sets the context used for the broadcast, and removeLocation stops updates so that a
 * later request registers again.
 */
package com.telrelia.fishing.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class GaodeMapUtils implements AMapLocationListener {

	private static final String TAG = "GaodeMapUtils";
	private static GaodeMapUtils gaodeMapUtils = null;
	private AMapLocation amapLocation;
	private LocationManagerProxy mAMapLocationManager;
	private Context context;
	
	private long recentLocationGotAt = 0;

	private GaodeMapUtils() {
	}

	public static GaodeMapUtils getInstance() {
		if (gaodeMapUtils == null) {
			gaodeMapUtils = new GaodeMapUtils();
		}
		return gaodeMapUtils;
	}

	/**
	 * 返回缓存的定位，超过2小时则重新请求定位
	 * @param context
	 * @param timeInterval 定位请求间隔
	 */
	public AMapLocation getAmapLocation(Context context,long timeInterval) {
		Log.d(TAG, "recentLocationGotAt:"+recentLocationGotAt);
		this.context = context.getApplicationContext();
		//判断上次保存的定位是否在2小时内
		if (amapLocation != null && System.currentTimeMillis() - recentLocationGotAt <= 1000 * 60 * 120) {
			return amapLocation;
		} else {
			initLocation(timeInterval);
			return amapLocation;
		}
	}

	private void initLocation(long timeInterval) {
		// Registration happens only while no manager exists, so repeated calls with a different
		// timeInterval have no effect until removeLocation clears the manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			mAMapLocationManager.setGpsEnable(true);
			mAMapLocationManager.requestLocationData(
					"lbs", timeInterval, 10, this);
		
		}
	}

	public void setAmapLocation(AMapLocation amapLocation) {
		this.amapLocation = amapLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		Intent it = new Intent();
		// An error code of 0 marks a usable fix. Only such a fix replaces the cache and resets its
		// timestamp, so a failure keeps the older location.
		if ( null != location && location.getAMapException().getErrorCode() == 0) {
			setAmapLocation(location);
			recentLocationGotAt = System.currentTimeMillis();
			it.setAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
		} else {
			it.setAction("com.telrelia.finshing.intent.action.gaode.location.received.failure");
		}
		context.sendBroadcast(it);
	}

	public void removeLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
}
