/*
 * Shows a target location from the intent on a Baidu map together with the device's own position,
 * and offers navigation between the two from the title bar's right button. onCreate reads an
 * optional title and coordinates, then starts a high-accuracy location client. Its listener
 * records the current position, draws a dot there, and, when a target exists, adds the target
 * marker and fits the view to both points. Navigation needs both positions: startNavi hands off to
 * the Baidu Map app and shows an install prompt when that app cannot navigate. The map view
 * follows the activity's pause, resume and destroy calls.
 */
package com.telrelia.fishing.app.contents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ZoomControls;

import com.amap.api.location.core.GeoPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.utils.Utils;

public class BaiduMapActivity extends TitleBaseActivity implements View.OnClickListener ,BaiduMap.OnMapLoadedCallback {
	private final static String TAG = "BaiduMapActivity";
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Set by the location listener. It is null until the first fix, and until then the navigate
	 * button only shows a toast.
	 */
	private LatLng currentLatLng;
	/**
	 * Target point from the intent extras. It is null when no coordinates were passed, in which
	 * case no marker is drawn.
	 */
	private LatLng selectLatLng;
	private Marker mMarker;
	/**
	 * Marker bitmap for the target, recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private GeoCoder childGeoCoder;
	private BDLocation location;
	private LocationClient mLocClient;
	private GeoPoint selectedPoint;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitleContent(R.layout.activity_baidu_map);
		
		Bundle b = this.getIntent().getExtras();
		if(b != null){
			String title = b.getString("title");
			if(title != null)
				this.setTitleTxt(title);
			if(b.containsKey("lattitude")){
				double lattitude = b.getDouble("lattitude");
				double longitude = b.getDouble("longitude");
				// Bundle.getDouble returns 0 when the key holds a float, so a zero latitude
				// triggers a second read as float. Callers may therefore pass the coordinates
				// either as doubles or as floats.
				if(lattitude == 0){
					lattitude = b.getFloat("lattitude");
					longitude = b.getFloat("longitude");
				}
				selectLatLng = new LatLng(lattitude, longitude);
			}
			
		}
		initView();
		initBaiduMap();
	}


	private void initView() {
		// The title bar's right button becomes the navigate button, and its clicks go to onClick.
		mRightBtn.setOnClickListener(this);
		mRightBtn.setText("导航");
		mRightBtn.setVisibility(View.VISIBLE);
	}


	/*
	 * 初始化百度地图
	 */
	private void initBaiduMap() {
		mMapView=(MapView) findViewById(R.id.bmapsView);
		mBaiduMap=mMapView.getMap();
		//设置地图显示我的位置
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapLoadedCallback(this);
		//获取我的位置
		mLocClient=new LocationClient(this);  
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

		// bd09ll asks the location client for Baidu map coordinates, so fixes line up with the map
		// without conversion.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		// The listener is registered before start so that it receives the first fix.
		mLocClient.registerLocationListener(new myListener());
		mLocClient.start();

		//删除缩放控件
		setZoomGone();
	}


	//隐藏放大缩小按钮
	private void setZoomGone() {
		// Scans the map view's direct children for the built-in ZoomControls and hides the first
		// one found.
		int count=mMapView.getChildCount();
		View zoom = null;
		for(int i = 0; i < count; i++){
			View child = mMapView.getChildAt(i);
			if(child instanceof ZoomControls){
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(mRightBtn == v){
			// Navigation needs both points. Before the first location fix currentLatLng is null,
			// and only a toast is shown.
			if(currentLatLng != null && selectLatLng != null){
				startNavi(currentLatLng, selectLatLng);
			} else {
				makeToast("未能获取到当前所在位置");
			}
		}
	}

	/**
	 * 利用百度地图api启动导航
	 */
	public void startNavi(LatLng start, LatLng end) {
		if(currentLatLng != null){
			// First fires an intent URI asking the Baidu Map app to show the current position as a
			// marker. Any failure to parse or start it is printed and ignored, and the navigation
			// request below runs either way.
			String uri = "intent://map/marker?" +
					"location="+currentLatLng.latitude+","+currentLatLng.longitude +
					"&" +
					"title=我的位置&content=地理位置&" +
					"src=txfishing|txfishing#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			try {
				Intent intent = Intent.getIntent(uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Navigation runs from the given start to the given end with blank names. If the installed
		// app cannot navigate, BaiduMapAppNotSupportNaviException is raised, which leads to the
		// install prompt.
		NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end).startName(" ").endName(" ");

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();
		}

	}

	/**
	 * 提示未安装百度地图app或app版本过低
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The confirm button has the SDK utility open the download of the latest Baidu Map
				// app.
				OpenClientUtil.getLatestBaiduMapApp(BaiduMapActivity.this);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}



	@Override
	protected void onPause() {
		// The map view's lifecycle methods are forwarded from the activity's own, as the map SDK
		// requires.
		mMapView.onPause();
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Location updates stop first, then the my-location layer is disabled and the map view
		// destroyed; the marker bitmap is recycled last.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
		markerIcon.recycle();
	}


	@Override
	public void onMapLoaded() {
		Log.d(TAG, "onMapLoaded");
	}

	// 定位监听器
	private class myListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A callback without a location, or one arriving after the map view is gone, is only
			// logged.
			if(location != null && mMapView != null){
				Log.d(TAG, "location不为null:"+location.getLatitude());
				currentLatLng=new LatLng(location.getLatitude(),location.getLongitude());
				
				// Each fix adds a dot overlay with a 10 dp radius at the current position.
				OverlayOptions ooDot = new DotOptions().center(currentLatLng).radius(Utils.dip2px(BaiduMapActivity.this, 10f)).color(Color.parseColor("#3AA0F1"));
				mBaiduMap.addOverlay(ooDot);
				
				if(selectLatLng != null){
				OverlayOptions ooA = new MarkerOptions().position(selectLatLng).icon(markerIcon)
						.zIndex(0);
				mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
				// The bounds are built from both points, so the camera zooms to show the user and
				// the target together.
				LatLngBounds bounds = new LatLngBounds.Builder()
				.include(currentLatLng)
				.include(selectLatLng)
				.build();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				mBaiduMap.setMapStatus(u);
				}
			}else{
				Log.d(TAG, "location为null");
			}
		}
		
		
	}
}
