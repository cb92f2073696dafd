/*
 * Shows a pond's or shop's stored Baidu map position as a marker. Once the device reports its own
 * location, it offers a button that starts Baidu Map navigation from there to that point. onCreate
 * readies the shared map manager, the map view and a location client, then getMapView picks the
 * pond or shop from the launch extras and reads its details from the cache; a details broadcast
 * reruns getMapView. setMapView fills mDest, draws and centers the marker and only then starts the
 * location client, so mDest is already set by the time the listener shows the button that leads to
 * startNavi. The pause, resume and destroy steps switch GPS and location handling off and on.
 */
package com.telrelia.fishing.app.contents.maps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.PondLogic;
import com.telrelia.fishing.app.logics.ShopLogic;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.GetPondInfoResult;
import com.telrelia.fishing.beans.GetShopInfoResult;
import com.telrelia.fishing.caches.PondCache;
import com.telrelia.fishing.caches.ShopCache;

public class BaiduMapShowActivity extends TitleBaseActivity {
	
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Last device position written by the location listener; startNavi uses it as the route start.
	 */
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClientOption option;
	
	/**
	 * Ids read from the extras, each -1 when its extra is missing; only a value above zero selects
	 * a pond or shop.
	 */
	int mPondid = 0;
	int mShopid = 0;
	
	/**
	 * Destination coordinates as decimal-degree strings, replaced by setMapView and parsed again
	 * by startNavi.
	 */
	BdMap mDest = new BdMap();
	
    BMapManager mBMapMan=null;	  
	MapView mMapView=null;
	MyOverlay mOverlay = null;
	
	GetPondInfoResult.PondInfo mPondInfo = null;
	GetShopInfoResult.ShopInfo mShopInfo = null;
	
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = true;//是否首次定位
	/**
	 * Set in onPause and onDestroy, cleared in onResume; while set, the location listener drops
	 * every update.
	 */
	boolean isLocationClientStop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 使用地图sdk前需先初始化BMapManager.
		// BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
		// 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		App app = (App)this.getApplication();
		// The manager lives on the App object so map screens share one; it is created and
		// initialized only the first time any screen gets here.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}
		
		//注册广播接受者,筛选器
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_pond_info_finsh");
		mFilter.addAction("com.telrelia.finshing_intent_get.shop.info");
		// Registered before super.onCreate; both actions are answered by rerunning getMapView with
		// the broadcast's extras.
		registerReceiver(mBroadcastReceiver, mFilter);
		
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.map_baidu);
		setTitleTxt(R.string.fishing_point_get_map);
		// Stays hidden until the first accepted location fix, when the listener turns it into the
		// navigation button.
		mRightBtn.setVisibility(View.INVISIBLE);

		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);

		//定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll selects Baidu latitude/longitude, which the listener copies into locData for
		// startNavi.
		option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        
        getMapView(getIntent().getExtras());
	}
	private void getMapView(Bundle b){
		// Null extras show nothing and raise no error.
		if(b != null){
			mPondid = b.getInt("com.telrelia.extra_pond_id", -1);
			mShopid = b.getInt("com.telrelia.extra_shop_id", -1);
			
			// A positive pond id wins over the shop id. If the id is valid but the cache has no
			// entry, nothing is drawn here, and a later details broadcast reruns this method.
			if(mPondid > 0){
				mPondInfo = (GetPondInfoResult.PondInfo) PondCache.getObject(PondLogic.getPondDetailInfoKey(mPondid, getApplicationContext()));
				if(mPondInfo != null){
					setMapView(mPondInfo);
				}
			}else{
				if(mShopid > 0){
					mShopInfo = (GetShopInfoResult.ShopInfo) ShopCache.getObject(ShopLogic.getShopDetailInfoKey(mShopid));
					if(mShopInfo != null){
						setMapView(mShopInfo);
					}
				}else{
					// Neither id is positive, e.g. both extras missing and read as -1, so the
					// error path runs.
					getMapViewError();
				}
			}
		}
	}
	private void getMapViewError(){
		makeToast(R.string.map_error);
		back();
	}
	private void setMapView(GetPondInfoResult.PondInfo info){
		MapController mMapController = mMapView.getController();
		if(info.bdmap != null){
			mDest = new BdMap();
			// Null or empty coordinate strings are not copied, so mDest keeps a fresh BdMap's
			// value for that field.
			if(info.bdmap.longitude != null && !info.bdmap.longitude.equals("")){
				mDest.longitude = info.bdmap.longitude;
			}
			if(info.bdmap.latitude != null && !info.bdmap.latitude.equals("")){
				mDest.latitude = info.bdmap.latitude;
			}
			mDest.zoom = info.bdmap.zoom;
			
			// Degrees are scaled to integer millionths for GeoPoint: latitude 30.5 becomes
			// 30500000.
			GeoPoint point=new GeoPoint((int)(Float.parseFloat(mDest.latitude) * 1E6), (int)(Float.parseFloat(mDest.longitude) * 1E6));
			
			// Each call builds a new one-item overlay and adds it to the map's overlay list;
			// earlier overlays are not removed here.
			mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		    OverlayItem item1 = new OverlayItem(point, "覆盖物1", "");
		    item1.setMarker(getResources().getDrawable(R.drawable.icon_marka));
		    mOverlay.addItem(item1);
			mMapView.getOverlays().add(mOverlay); 
		
			//设置地图中心点
			mMapController.setCenter(point);
			//设置地图zoom级别
			mMapController.setZoom(info.bdmap.zoom);
			// refresh redraws the view so the new overlay, center and zoom appear.
			mMapView.refresh();
		
			setTitleTxt(info.pond_name);
			
			// Location tracking starts only after mDest is filled, so the navigation button can
			// never appear before a destination exists.
			mLocClient.start();
			
		}else{
			getMapViewError();
		}
	}
/**
 * Same steps as the pond version, reading the shop's map data and using shop_name as the title.
 */
private void setMapView(GetShopInfoResult.ShopInfo info){
		
	MapController mMapController = mMapView.getController();
	if(info.bdmap != null){
		mDest = new BdMap();
		if(info.bdmap.longitude != null && !info.bdmap.longitude.equals("")){
			mDest.longitude = info.bdmap.longitude;
		}
		if(info.bdmap.latitude != null && !info.bdmap.latitude.equals("")){
			mDest.latitude = info.bdmap.latitude;
		}
		mDest.zoom = info.bdmap.zoom;
		
		GeoPoint point=new GeoPoint((int)(Float.parseFloat(mDest.latitude) * 1E6), (int)(Float.parseFloat(mDest.longitude) * 1E6));
		
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
	    OverlayItem item1 = new OverlayItem(point, "覆盖物1", "");
	    item1.setMarker(getResources().getDrawable(R.drawable.icon_marka));
	    mOverlay.addItem(item1);
		mMapView.getOverlays().add(mOverlay); 
	
		//设置地图中心点
		mMapController.setCenter(point);
		//设置地图zoom级别
		mMapController.setZoom(info.bdmap.zoom);
		mMapView.refresh();
	
		setTitleTxt(info.shop_name);
		
		mLocClient.start();
		
	}else{
		getMapViewError();
	}
}

	@Override
	protected void onPause() {
		// The flag is set first so callbacks arriving while paused are ignored; GPS is turned off
		// by changing the option and applying it again.
		isLocationClientStop = true;
		if(mMapView != null){
			mMapView.onPause();
		}
		if(option != null){
			option.setOpenGps(false);// 关闭gps
			mLocClient.setLocOption(option);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Mirrors onPause: accept fixes again and reapply the option with GPS on.
		isLocationClientStop = false;
		if(mMapView != null){
			mMapView.onResume();
		}
		if(option != null){
			option.setOpenGps(true);// 打开gps
			mLocClient.setLocOption(option);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: receiver, location client, flag, map view, GPS option, then the listener
		// registration.
		unregisterReceiverSafe(mBroadcastReceiver);
		if(mLocClient != null){
			mLocClient.stop();
		}
		isLocationClientStop = true;
		if(mMapView != null){
			mMapView.destroy();
		}
		if(option != null){
			option.setOpenGps(false);// 关闭gps
		}
		mLocClient.unRegisterLocationListener(myListener);
		super.onDestroy();
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions are handled alike: on success the broadcast's own extras go through
			// getMapView, so they must carry the pond or shop id key for anything to show; on
			// failure getMapViewError runs. A missing bundle is ignored.
			if("com.telrelia.finshing_intent_get_pond_info_finsh".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						getMapView(bundle);
					}else{
						getMapViewError();
					}
				}
			}else if("com.telrelia.finshing_intent_get.shop.info".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						getMapView(bundle);
					}else{
						getMapViewError();
					}
				}
			}
		}
	};
	
	/**
	 * Marker layer for the destination. A map tap returns false and an item tap returns true;
	 * neither does anything else.
	 */
	public class MyOverlay extends ItemizedOverlay{

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			//在此处理MapView的点击事件
			return false;
		}

		@Override
		public boolean onTap(int index) {
			//在此处理item点击事件
			return true;
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving while paused or after destroy are dropped.
			if (location == null || isLocationClientStop)
				return;
			
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
				// Every accepted fix sets up and shows the right button again, replacing its click
				// listener each time.
				mRightBtn.setBackgroundResource(R.drawable.title_btn_bg);
				mRightBtn.setText(R.string.guide);
				mRightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startNavi();
					}
				});
				mRightBtn.setVisibility(View.VISIBLE);
			
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	/**
	 * 百度地图导航
	 */
	public void startNavi() {		
		// pt1 is the destination from mDest and pt2 the last fix from locData, both scaled to
		// millionths of a degree; the strings are parsed as double here.
		GeoPoint pt1 = null, pt2 = null;
		int lat = (int)(Double.parseDouble(mDest.latitude)*1E6);
		int lon = (int)(Double.parseDouble(mDest.longitude)*1E6);
		pt1 = new GeoPoint(lat, lon);
		
		lat = (int)(locData.latitude*1E6);
		lon = (int)(locData.longitude*1E6);
		pt2 = new GeoPoint(lat,lon);
		
		NaviPara para = new NaviPara();
		para.startPoint = pt2;
		para.startName = "从这里开始";
		para.endPoint = pt1;
		para.endName = "到这里结束";

		try {
			// Hands the route to the Baidu Map app. When the library throws
			// BaiduMapAppNotSupportNaviException, a dialog is shown whose confirm button calls
			// GetLatestBaiduMapApp and whose cancel button only dismisses it.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaiduMapNavigation
									.GetLatestBaiduMapApp(BaiduMapShowActivity.this);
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
	}
}
