/*
 * Shows a diary item's saved location on a Baidu map, with its title and address, and lets the
 * user confirm or delete it. onCreate fills the title bar and layout first, then sets up the map,
 * and only then reads the "item" extra. With that extra, it fills the two text views, drops a
 * marker at the item's latitude and longitude, and moves the map centre there. Delete sends a
 * broadcast with action "delete_location" carrying the item, its position and action "delete",
 * then closes the screen. Confirm only closes it, and the MapView is given the activity's pause,
 * resume and destroy calls.
 */
package com.telrelia.fishing.app.contents.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryCreateItem;
import com.telrelia.fishing.app.TitleBaseActivity;

public class WriteDiaryActivityNodeLocationDetail extends
		TitleBaseActivity implements View.OnClickListener {

	private LatLng latLng;
	/**
	 * Stays -1 until an "item" extra supplies a position; it goes out in the delete broadcast.
	 */
	private int itemPosition = -1;
	private DiaryCreateItem item;
	private BaiduMap mBaiduMap; // 百度地图
	private MapView mMapView = null;
	/**
	 * One icon shared by the marker added in onCreate and the markers added by the location
	 * listener.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_map_marker); // 我的位置标识
	private LocationClient mLocClient; // 百度地图位置
	private Marker mMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleTxt("地理位置信息");
		setTitleContent(R.layout.activity_write_diary_node_location_detail);
		initView();
		initBaiduMap();

		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			// Without an item the map shows no marker and the text views keep their layout text.
			if (extras.get("item") != null) {
				this.item = (DiaryCreateItem) extras.get("item");
				// Bundle.getInt gives 0 when "item_position" is absent, so an item sent without a
				// position reads as position 0.
				this.itemPosition = extras.getInt("item_position");

				((TextView) mChildContent.findViewById(R.id.titleTextView))
						.setText(item.getLocationTitle());
				((TextView) mChildContent
						.findViewById(R.id.descriptionTextView)).setText(item
						.getLocationAddress());
				mChildContent.findViewById(R.id.locationInfoLine)
						.setOnClickListener(this);

				// Stored in the field, where the location listener may later overwrite it.
				latLng = new LatLng(item.getLocationLatitude(), item
						.getLocationLongitude());
				// 添加地图标记
				OverlayOptions overlayOptions = new MarkerOptions()
						.position(latLng).icon(markerIcon).zIndex(0);
				mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLng(latLng);
				// Moves the map centre to the item's point.
				mBaiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	private void initView() {
		Button navRightButton = (Button) findViewById(R.id.rightButton);
		navRightButton.setText("确认");
		navRightButton.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(this);

		findViewById(R.id.deleteButton).setOnClickListener(this);
	}

	/**
	 * Must run after setTitleContent, so that the MapView is in the view tree, and before the item
	 * is read, because adding the marker needs mBaiduMap.
	 */
	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 隐藏百度地图缩放按钮
		setZoomGone();
	}

	/**
	 * 隐藏百度地图缩放按钮
	 */
	private void setZoomGone() {
		// Hides the first ZoomControls found among the MapView's direct children.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			// Confirm closes the screen without returning a result or changing the item.
			finish();
			break;
		case R.id.deleteButton:
			Intent intent = new Intent();
			// The cast selects the Parcelable overload of putExtra, so the item must be Parcelable
			// at runtime or the cast throws.
			intent.putExtra("item", (Parcelable) item);
			intent.putExtra("item_position", itemPosition);
			intent.putExtra("action", "delete");
			intent.setAction("delete_location");
			// Only receivers registered for the "delete_location" action get this; the item and
			// position let them find which entry to drop.
			sendBroadcast(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The MapView is given each activity lifecycle step so the map pauses, resumes and frees
		// itself with the screen.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 定位监听
	 * 
	 */
	private class myListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A fix is ignored when there is no location or when the map view is gone.
			if (location == null || mMapView == null) {
				return;
			}
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// 添加地图标记
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(latLng).icon(markerIcon).zIndex(0);
			mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(latLng);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}
	}

}
