/*
 * Lets the user define a custom location on a Baidu map. A location fix from the SDK (bd09ll) and
 * a long press on the map each set selectLatLng, place a marker and start a reverse geocode; the
 * geocode result rewrites the name field as province, city and district. Confirming with a name
 * and a selected point builds a location DiaryCreateItem with type id 0 and a draft-generated id.
 * The item is sent as a "location_select" broadcast with position -1, and the screen then
 * finishes. A layout listener tracks whether the keyboard is up, so that a plain map tap can
 * dismiss it.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.db.DiaryDbModel;
import com.telrelia.fishing.utils.Utils;

public class WriteDiaryActivityNodeLocationCreate extends TitleBaseActivity implements View.OnClickListener, TextWatcher {

	public static final String TAG = "WriteDiaryActivityNodeLocationCreate";

	private RelativeLayout mapContainer;
	private EditText contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setTitleTxt("添加地理位置");
		setTitleContent(R.layout.activity_write_diary_node_location_create);
		initView();
		initBaiduMap();
	}

	private void initView() {

		// init title part
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("确认");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);

		mapContainer = (RelativeLayout) findViewById(R.id.mapContainer);
		contentEditText = (EditText) findViewById(R.id.contentEditText);

		final View activityRootView = findViewById(R.id.view_parent);
		//监听键盘是否弹出
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The height lost by the root view approximates the keyboard height. For example,
				// a root of 1920 and a view of 1200 give a difference of 720, which is over 100,
				// so the keyboard counts as shown.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					isSoftInputShown = true;
				} else {
					isSoftInputShown = false;
				}
			}
		});

	}
	/**
	 * 记录键盘是否弹出的全局变量
	 */
	private boolean isSoftInputShown;

	private MapView mMapView = null;
	private LocationClient mLocClient;
	private BaiduMap mBaiduMap;
	/**
	 * Created at field initialisation and recycled in onDestroy, after the map view is destroyed.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private Marker mMarker;
	private GeoCoder childGeoCoder;
	/**
	 * 当前点击、定位得到的位置的坐标
	 */
	private LatLng selectLatLng;
	/**
	 * baidu map related init
	 */
	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		createBaiduLocation();

		childGeoCoder = GeoCoder.newInstance();
		childGeoCoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListenerget());

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// A plain tap only dismisses the keyboard; moving the selection needs a long
				// press.
				if(isSoftInputShown){
					hideKeyboard(contentEditText);
				}
			}
		});
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				selectLatLng = latLng;
				// Long presses keep a single marker by removing the previous one first.
				if (mMarker != null) {
					mMarker.remove();
				}
				OverlayOptions ooA = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(0);
				mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				// The name field is overwritten asynchronously when the geocode result arrives,
				// replacing any text already typed.
				childGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		});
	}

	/**
	 * create baidu location sdk
	 */
	private void createBaiduLocation() {
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// Requests bd09ll coordinates, which are stored as coord type "bd09" on confirm.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new myListener());
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		// Forwards lifecycle events to the MapView, as the Baidu map SDK requires.
		mMapView.onPause();
		super.onPause();
		hideKeyboard(contentEditText);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, and nulling mMapView makes
		// myListener ignore any late fix.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		//回收 bitmap 资源
		markerIcon.recycle();
	}
	/**
	 * baidu map related end
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			String title = contentEditText.getText().toString().trim();
			// A name is required; a blank or whitespace-only name shows a toast and nothing else
			// happens.
			if(TextUtils.isEmpty(title)){
				makeToast("请输入自定义地点的名称");
			}else{
				// Confirming does nothing until a fix or a long press has set a point.
				if(selectLatLng != null){
					DiaryCreateItem item = new DiaryCreateItem();
					// Custom locations use type id 0, and the location id is set equal to the
					// draft-generated item id.
					item.setLocationItemtypeid(0);
					item.setLocationItemid(DiaryDbModel.generateLocationIdForDraft(this));
					item.setLocationId(item.getLocationItemid());
					item.setType("location");
					item.setLocationCoordType("bd09");
					item.setLocationLongitude((float)selectLatLng.longitude);
					item.setLocationLatitude((float) selectLatLng.latitude);
					item.setLocationTitle(title);

					Intent intent = new Intent();
					intent.setAction("location_select");
					intent.putExtra("item", (Parcelable) item);
					// Sent as -1 because this screen never receives a position.
					intent.putExtra("item_position", -1);
					sendBroadcast(intent);
					// The result carries no data, so the picker's onActivityResult receives null
					// and finishes as well.
					setResult(RESULT_CANCELED);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 定位SDK监听函数
	 */
	private class myListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null mMapView means onDestroy has already run.
			if (location == null || mMapView == null)
				return;

			// Each fix becomes the current selection and moves the map there.
			selectLatLng = new LatLng(location.getLatitude(),location.getLongitude());

			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			OverlayOptions ooDot = new DotOptions().center(ll).radius(Utils.dip2px(WriteDiaryActivityNodeLocationCreate.this,10f)).color(Color.parseColor("#3AA0F1"));
			mBaiduMap.addOverlay(ooDot);
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(markerIcon).zIndex(0);
			mMarker = (Marker) mBaiduMap.addOverlay(ooA);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.setMapStatus(u);
			// A provisional name taken from the fix, replaced when the reverse geocode below
			// succeeds.
			contentEditText.setText(location.getProvince() + " " + location.getCity() + " " + location.getDistrict());
			childGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		}
	}

	class MyOnGetGeoCoderResultListenerget implements OnGetGeoCoderResultListener {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On a failed lookup the name field keeps whatever text it already has.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
				return;
			ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
			contentEditText.setText(component.province + " " + component.city + " " + component.district);
		}
	}

}
