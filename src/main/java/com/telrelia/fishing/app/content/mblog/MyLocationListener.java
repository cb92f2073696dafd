/*
 * Callback contract for a location lookup: success hands over the AMapLocation, and failure
 * carries no detail.
 */
package com.telrelia.fishing.app.content.mblog;

import com.amap.api.location.AMapLocation;

/**
 * <li>类名: com.telrelia.fishing.app.content.mblog.MyLocationListener.java
 * <li>说明：综合定位返回接口
 */
public interface MyLocationListener {
	public void getAmapLocationSuccess(AMapLocation amapLocation);

	public void getAmapLocationFailure();
}
