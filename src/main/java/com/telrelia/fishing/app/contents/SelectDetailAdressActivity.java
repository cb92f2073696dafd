/*
 * Map screen for choosing a spot: it shows the address and coordinates passed in the intent or,
 * lacking a usable address, takes the first location fix as the selection. A long press moves the
 * single marker there, clears the address and reverse-geocodes the point asynchronously; the
 * address is filled in only when that lookup succeeds. The map drives location through the
 * LocationSource callbacks, with activate starting a one-shot request and deactivate, also run in
 * onDestroy, stopping it. The confirm button returns address, latitude and longitude with result
 * code 706, and refuses while any of them is null.
 */
package com.telrelia.fishing.app.contents;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TBaseTitleActivity;

/**
 * 选择详细地址
 * 
 */
public class SelectDetailAdressActivity extends TBaseTitleActivity implements
		LocationSource, AMapLocationListener {
	public static final String TAG = "SelectDetailAdressActivity";
	private LocationSource.OnLocationChangedListener mListener;
	private AMap aMap;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * When true, the next location fix becomes the selection; it is false once a usable address
	 * came in the intent, so fixes then only move the camera.
	 */
	private boolean needMarker = true;
	private MarkerOptions markerOption;
	private Marker marker;
	private TextView tv_select_address;
	private TextView tv_hint;

	/**
	 * Boxed so null can mean no point chosen; the confirm check relies on it.
	 */
	private Float latitude;
	private Float longitude;
	private String address;
	private TextView tv_right_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_select_detail_adress);
		setName("选择钓点");
		setCancelListener();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		tv_select_address = (TextView) findViewById(R.id.tv_select_address);
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		if (getIntent().getExtras() != null) {
			address = getIntent().getExtras().getString("address");
			// Bundle.getFloat yields 0 for a missing key, so coordinates become 0 if only the
			// address is sent.
			latitude = getIntent().getExtras().getFloat("latitude");
			longitude = getIntent().getExtras().getFloat("longitude");
			// The failure text is not accepted as an address, so the screen drops the passed
			// values and takes a fresh fix instead.
			if (!TextUtils.isEmpty(address)
					&& !address.equals("无法获取当前详细地址")) {
				tv_select_address.setText(address);
				addMaker(new LatLng(latitude, longitude));
				needMarker = false;
			} else {
				latitude = null;
				longitude = null;
				address = null;
				needMarker = true;
			}
		}
		initChildView();
		initChildListener();
		// Hidden again by the first location callback, whether it succeeds or fails.
		showProgressDialog("正在获取地理位置。。。");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Location updates are removed and the manager destroyed before the map view is torn down.
		deactivate();
		mapView.onDestroy();
		super.onDestroy();
	}

	private void initChildView() {
		setUpMap();
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_right_text.setText("确定");
	}

	private void initChildListener() {
		tv_right_text.setOnClickListener(this);
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latlng) {
				// A long press replaces any earlier choice: coordinates are set at once but
				// address is cleared, so confirm is refused until the lookup below succeeds.
				latitude = (float) latlng.latitude;
				longitude = (float) latlng.longitude;
				address = null;
				tv_hint.setVisibility(View.GONE);
				addMaker(latlng);
				GeocodeSearch geocoderSearch = new GeocodeSearch(
						SelectDetailAdressActivity.this);
				geocoderSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

							@Override
							public void onRegeocodeSearched(
									RegeocodeResult result, int rCode) {

								// Only rCode 0 with a non-null formatted address replaces address.
								// Otherwise the view shows the failure text and address stays
								// unset.
								if (rCode == 0) {
									if (result != null
											&& result.getRegeocodeAddress() != null
											&& result.getRegeocodeAddress()
													.getFormatAddress() != null) {
										tv_select_address.setText(""
												+ result.getRegeocodeAddress()
														.getFormatAddress());
										address = result
												.getRegeocodeAddress()
												.getFormatAddress();
									} else {
										tv_select_address.setText("无法获取当前详细地址");
									}
								} else {
									tv_select_address.setText("无法获取当前详细地址");
								}
							}

							@Override
							public void onGeocodeSearched(
									GeocodeResult geocodeResult, int rCode) {

							}
						});
				LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude,
						latlng.longitude);
				// Looks up addresses within 200 meters of the pressed point; the result arrives
				// later in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
						"autonavi");
				geocoderSearch.getFromLocationAsyn(query);

			}
		});

	}

	protected void addMaker(LatLng latlng) {

		// Only one marker exists at a time; the old one is removed before the new one is added.
		if (marker != null) {
			marker.remove();
		}
		// The options, with perspective, dragging and icon, are built once and reused; only the
		// position changes per call.
		if (null == markerOption) {
			markerOption = new MarkerOptions();
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_tencent));

		}
		markerOption.position(latlng);
		marker = aMap.addMarker(markerOption);
		marker.setFlat(true);
		marker.showInfoWindow();// 设置默认显示一个infowinfow

	}

	private void setUpMap() {
		// 设置地图缩放级别
		aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
		// Registering this as the location source and enabling the my-location layer makes the map
		// call activate, which starts the request.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认的定位按钮
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	/**
	 * The plain Android location callbacks stay empty; fixes arrive through the AMapLocation
	 * overload.
	 */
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
	public void onLocationChanged(AMapLocation amapLocation) {
		hideProgressDialog();
		if (mListener != null && amapLocation != null) {
			// Error code 0 means the fix succeeded; any other code is handled like a missing fix.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				// With a usable address from the intent, the fix only recentres the camera on that
				// point instead of replacing it.
				if (needMarker) {

					latitude = (float) amapLocation.getLatitude();
					longitude = (float) amapLocation.getLongitude();
					address = amapLocation.getAddress();
					tv_select_address.setText("" + amapLocation.getAddress());
					addMaker(new LatLng(latitude, longitude));
				} else {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(latitude, longitude)));
				}
			} else {
				makeToast("获取地理位置失败");
				tv_select_address.setText("无法获取当前详细地址");
			}
		} else {
			makeToast("获取地理位置失败");
			tv_select_address.setText("无法获取当前详细地址");
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activation creates the manager; later calls just swap the listener while
		// a manager exists.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(SelectDetailAdressActivity.this);
			// 间隔时间为-1，只定位一次
			mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
		}

	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Clearing the manager lets a later activate create a fresh one.
		mAMapLocationManager = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_right_text:
			// All three must be set; a long press without a successful lookup, or a failed first
			// fix, leaves address null.
			if (address == null || latitude == null || longitude == null) {
				makeToast("无法获取当前详细地址");
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", address);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// The caller reads the three extras under result code 706.
				setResult(706, intent);
				finish();

			}
			break;

		default:
			break;
		}
	}
}
