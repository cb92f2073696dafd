/*
 * Shows fishing ponds as markers on an AMap map. Registering this activity as the map's location
 * source leads to activate, which starts network location. Each location fix, and each finished
 * camera move, sends its centre to the pond list endpoint. The reply goes through mHandler to
 * getListViewDataSuccess, which adds a marker for every pond position not yet in allMarkers. The
 * isFirst and mapLoaded flags let whichever comes last, map load or first reply, fit the camera
 * around all markers, and tapping a marker's info window opens that pond's detail screen.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TBaseTitleActivity;
import com.telrelia.fishing.beans.FishPlaceInfo;
import com.telrelia.fishing.beans.FishPlaceInfoResult;
import com.telrelia.fishing.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 地图看钓点(高德地图)
 */
public class DiaodianMapActivity extends TBaseTitleActivity implements
		LocationSource, AMapLocationListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {

	/**
	 * Taken from mapView in onCreate; every marker, listener and camera call goes through it.
	 */
	private AMap aMap;
	private MapView mapView;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged only forwards fixes while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private List<FishPlaceInfo> infos = new ArrayList<FishPlaceInfo>();
	/**
	 * params1 (no margin) and params2 (5 dp left margin, set in setView) are single instances
	 * reused for the icons of every info window built.
	 */
	private LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private boolean is_mian, is_jing, is_tian; // is_xxx == true 为可以使用，不可以用的话 false
	private int index = 0;
	/**
	 * Holds the last marker created by addMakers.
	 */
	private Marker marker;
	private AMapLocation amapLocation;
	/**
	 * Last tapped marker, kept so a tap on the map can close its info window.
	 */
	private Marker currentMarker;
	/**
	 * Position of every marker added, used both to skip duplicate ponds and to build the camera
	 * bounds in onMapLoaded.
	 */
	private List<LatLng> allMarkers = new ArrayList<LatLng>();

	private int pagerNo = 0;
	private final static String TAG = "DiaodianMapActivity";
	/**
	 * While false, getListViewData passes a cache time of -1; true would give 2 * 60 * 60 = 7200.
	 */
	private boolean useCashe = false;
	/**
	 * Cleared by the first successful reply, so only that reply can trigger the camera fit.
	 */
	private boolean isFirst = true;
	/**
	 * Set once the map reports it has loaded, so a reply arriving later can fit the camera itself.
	 */
	private boolean mapLoaded = false;
	protected static final int GETLISTVIEWDATASUCCESS = 0;
	protected static final int GETLISTVIEWDATAFAILURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init sets the content layout, so it must run before findViewById can find R.id.map.
		init();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView needs the activity lifecycle forwarded: onCreate here, then onResume,
		// onPause, onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		initChildView();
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
		// Location updates are stopped and the manager destroyed before the map view itself is
		// destroyed.
		deactivate();
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 批量绘制点
	 */
	private void addMakers() {
		// Each entry in infos becomes a flat, draggable marker carrying its FishPlaceInfo, and its
		// position goes into allMarkers; unlike getListViewDataSuccess, positions already present
		// are not skipped.
		for (int i = 0; i < infos.size(); i++) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.title("a");
			markerOption.snippet("c");
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.diaodian_icon));
			// Coordinates go through float exactly as in getListViewDataSuccess, so the same pond
			// yields equal LatLng values for allMarkers.contains.
			LatLng latLng = new LatLng(infos.get(i).getGcj02_lat().floatValue(),
					infos.get(i).getGcj02_lng().floatValue());
			allMarkers.add(latLng);
			markerOption.position(latLng);
			marker = aMap.addMarker(markerOption);
			marker.setObject(infos.get(i));
			marker.setFlat(true);
		}
	}

	protected void addMaker(LatLng latLng) {

	}

	private void init() {
		setTitleContent(R.layout.activity_diaodiannew_map);
		setName("钓点地图");
		setRightTextVisible(false);
		setCancelListener();
	}

	private void initChildView() {
		setUpMap();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Together with setMyLocationEnabled(true) this makes the map call activate, which starts
		// the location flow.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setOnMapClickListener(this);// 设置点击map事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnCameraChangeListener(this);// 设置changeListener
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

	/**
	 * 高德地图回调定位监听
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is used only when a listener is registered and the error code is 0. It is then
		// forwarded to the map's location layer, stored, and used as the centre of a pond request.
		if (mListener != null && amapLocation != null) {
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
				this.amapLocation = amapLocation;
				getListViewData(new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude()));
			} else {
				makeToast("获取地理位置失败");
			}
		} else {
			makeToast("获取地理位置失败");
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created only once; calling activate again while it exists just replaces
		// the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Clearing the reference lets a later activate create a fresh manager.
		mAMapLocationManager = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returns null; the whole window comes from getInfoWindow.
		return null;
	}

	/**
	 * 自定义InfoWindow一定要重写此部分,不然会默认显示
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new view is inflated on every call and filled from the marker's FishPlaceInfo.
		View parent = inflater.inflate(R.layout.diaodian_map_window_view, null);
		setView(marker, parent);
		return parent;
	}

	private void setView(Marker marker, View view) {
		// The margins are reset on each call; dip2px converts 5 dp to pixels for the current
		// screen density.
		params1.setMargins(0, 0, 0, 0);
		params2.setMargins(Utils.dip2px(this, 5), 0, 0, 0);
		// Every marker added in this class carries a FishPlaceInfo as its object, so the cast
		// holds for them.
		FishPlaceInfo fishPlaceInfo = (FishPlaceInfo) marker.getObject();
		ImageView iv_medal = (ImageView) view.findViewById(R.id.iv_medal);
		ImageView iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
		ImageView iv_mian = (ImageView) view.findViewById(R.id.iv_mian);
		ImageView iv_tian = (ImageView) view.findViewById(R.id.iv_tian);
		ImageView iv_jing = (ImageView) view.findViewById(R.id.iv_jing);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_name.setText("" + fishPlaceInfo.getTitle());
		tv_address.setText(fishPlaceInfo.getAddress());

		if (fishPlaceInfo.getIs_ok() == 1) { // 假设 1 认证成功
			iv_medal.setVisibility(View.VISIBLE);
		} else {
			iv_medal.setVisibility(View.GONE);
		}

		if (fishPlaceInfo.getVip_level() > 0) { // 假设为0，不推荐
			iv_recommend.setVisibility(View.VISIBLE);
		} else {
			iv_recommend.setVisibility(View.GONE);
		}
		setViewVisible(iv_jing, iv_mian, iv_tian,
				fishPlaceInfo.getPrice_type());
	}

	/** 进去详情页 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		// The pond id is passed to the detail screen under the key "id".
		FishPlaceInfo fishPlaceInfo = (FishPlaceInfo) marker.getObject();
		Intent intent = new Intent(this, DiaodianDetailActivity.class);
		intent.putExtra("id", fishPlaceInfo.getPond_id());
		startActivity(intent);
	}

	/**
	 * 设置计价方式
	 */
	public void setViewVisible(ImageView iv_jing, ImageView iv_mian,
			ImageView iv_tian, String[] type) {
		// A null or empty type array sets all three icons to INVISIBLE, so they still take up
		// space; otherwise each icon is either VISIBLE or GONE.
		if (type != null && type.length > 0) {
			is_mian = useList(type, "118");
			is_jing = useList(type, "38");
			is_tian = useList(type, "39");

			if (is_jing == true) {
				iv_jing.setVisibility(View.VISIBLE);
			} else {
				iv_jing.setVisibility(View.GONE);
			}

			// The margins decide the gaps between icons. For type {"118","39"}, iv_tian gets
			// params2 (a 5 dp left gap) and iv_jing gets params1 and is GONE. For {"38"} alone,
			// iv_jing gets params1, so the only visible icon has no left margin.
			if (is_mian == true) {
				iv_mian.setVisibility(View.VISIBLE);
				if (is_tian == true) {
					iv_tian.setLayoutParams(params2);
					if (is_jing == true) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				} else {
					iv_tian.setLayoutParams(params1);
					if (is_jing == true) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				}
			} else {
				if (is_tian == true) {
					iv_tian.setLayoutParams(params1);
					if (is_jing == true) {
						iv_jing.setLayoutParams(params2);
					} else {
						iv_jing.setLayoutParams(params1);
					}
				} else {
					iv_tian.setLayoutParams(params2);
					if (is_jing == true) {
						iv_jing.setLayoutParams(params1);
					} else {
						iv_jing.setLayoutParams(params2);
					}

				}
				iv_mian.setVisibility(View.GONE);
			}
			if (is_tian == true) {
				iv_tian.setVisibility(View.VISIBLE);
			} else {
				iv_tian.setVisibility(View.GONE);
			}

		} else {
			iv_jing.setVisibility(View.INVISIBLE);
			iv_tian.setVisibility(View.INVISIBLE);
			iv_mian.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Needs an exact string match, so an element like "118 " would not count.
	 */
	public boolean useList(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	/**
	 * 点击地图Marker
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembered for onMapClick. Returning false keeps the map's default click handling, which
		// shows the info window.
		currentMarker = marker;
		return false;
	}

	/**
	 * 点击地图
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	/**
	 * aMap加载成功事件
	 */
	@Override
	public void onMapLoaded() {
		// 移动镜头以展示所有点位
		mapLoaded = true;
		// With no markers the camera stays where it is. A first reply arriving later calls this
		// method again through isFirst.
		if (allMarkers.size() == 0) {
		} else {
			// Bounds cover every recorded position, and the camera is fitted to them with 150
			// pixels of padding.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < allMarkers.size(); i++) {
				builder.include(allMarkers.get(i));
			}
			LatLngBounds bounds = builder.build();
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngBounds(bounds, 150));
		}
	}

	/**
	 * 改变镜头
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	/**
	 * 镜头停止移动回调，改变之后，重新请求数据，把中心点坐标的上传
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Every finished camera move requests the page around the new centre, and its ponds not
		// marked yet are added to the markers already there.
		getListViewData(position.target);
	}

	/**
	 * 获取钓点数据
	 */
	private void getListViewData(LatLng cameraPosition) {
		AjaxParams params = new AjaxParams();
		// page_index is always pagerNo, which nothing here changes from 0.
		params.put("page_index", ""+pagerNo);
		params.put("coord_type", "gcj02");
		String url = "/v1/diaodian/getPondList_V2";
		String longitude = ""+cameraPosition.longitude;
		String latitude = ""+cameraPosition.latitude;
		// useCashe picks 7200 or -1 for the cache time.
		int cacheTime = useCashe ? 2 * 60 * 60 : -1;
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// Both outcomes are posted to mHandler. The failure message falls into the handler's
		// default branch and changes nothing.
		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				mHandler.sendMessage(mHandler.obtainMessage(GETLISTVIEWDATASUCCESS,t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mHandler.sendEmptyMessage(GETLISTVIEWDATAFAILURE);// 发送获取listView数据失败的消息
			}
		}, cacheTime);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * parsing and marker adding run there rather than in the HTTP callback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLISTVIEWDATASUCCESS:
				String listViewDatas = (String) msg.obj;
				getListViewDataSuccess(listViewDatas);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 获取列表数据成功
	 */
	private void getListViewDataSuccess(String data) {
		// A null result, a non-zero status, or an empty or null list leaves the map and flags
		// unchanged, so isFirst stays set.
		FishPlaceInfoResult fishPlaceInfoResult = JSON.parseObject(data, FishPlaceInfoResult.class);
		
		if (fishPlaceInfoResult == null || fishPlaceInfoResult.getStatus() != 0)
			return;
		if (fishPlaceInfoResult.getData().getList() == null
				|| fishPlaceInfoResult.getData().getList().size() <= 0)
			return;
		List<FishPlaceInfo> fishPlaceInfos = fishPlaceInfoResult.getData().getList();
		// Every pond in the reply gets the same icon and options as in addMakers, and carries its
		// FishPlaceInfo for the info window and the detail screen.
		for (int i = 0; i < fishPlaceInfos.size(); i++) {
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.title("a");
			markerOption.snippet("c");
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.diaodian_icon));
			LatLng latLng = new LatLng(fishPlaceInfos.get(i).getGcj02_lat().floatValue(),
					fishPlaceInfos.get(i).getGcj02_lng().floatValue());
			// A pond marked by an earlier camera stop is not marked again.
			if (allMarkers.contains(latLng)) {
				continue;
			}
			markerOption.position(latLng);
			Marker marker = aMap.addMarker(markerOption);
			marker.setObject(fishPlaceInfos.get(i));
			marker.setFlat(true);
			allMarkers.add(latLng);
			
		}
		// The first successful response fits the camera to all ponds if the map has already loaded.
		if (isFirst) {
			isFirst = false;
			if (mapLoaded) {
				onMapLoaded();
			}
		}
	}
}
