/*
 * Shows nearby fishing ponds around a location, either as a paged list or as map markers, and lets
 * the user send a chosen pond or a tapped map point back by broadcast. The start point comes from
 * intent extras or from the Baidu location client, and either way it lands in locData, which the
 * nearby cloud search uses as its centre. Search results arrive as a broadcast and are read back
 * from BesideCache, then feed both the list adapter and the marker overlay. Tapping empty map
 * drops a marker and reverse-geocodes it into a Pond with id -1. A floating label then shows that
 * address, and clicking the label sends the point back.
 */
package com.telrelia.fishing.app.contents.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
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
import com.telrelia.fishing.adapters.AdapterState;
import com.telrelia.fishing.adapters.BaseListAdapter;
import com.telrelia.fishing.adapters.PageOnScrollListener;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.diary.PondFavouriteActivity;
import com.telrelia.fishing.app.contents.periphery.HttpParam;
import com.telrelia.fishing.app.contents.periphery.LBSCloudSearch;
import com.telrelia.fishing.app.contents.pond.FishingPointDetailActivity;
import com.telrelia.fishing.beans.GetBesidePondListResult;
import com.telrelia.fishing.caches.BesideCache;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.items.FishPondItem;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class BaiduMapSearchActivity extends BaseActivity {
	public static final int MSG_NET_SUCC = 0x01;
	public static final int MSG_NET_TIMEOUT = 100;
	public static final int MSG_NET_STATUS_ERROR = 200;

	private final int TYPE_LIST = 0;
	private final int TYPE_MAP = 1;
	/**
	 * Changed only by mMapClick. showMap does nothing unless this is TYPE_MAP, and mMapClick sets
	 * it before calling setPondData so that the switch itself recentres the map.
	 */
	private int mPageStatus; // 0 : list, 1 : map

	// build header view
	private View mHeader;

	private ImageView mReturn;
	private TextView mMapLIst;
	private ListView mListView;
	private BesidePondAdapter mPondAdapter;
	private MapController mMapController;

	// 自动查找按钮
	TextView mSearchYiXia;

	// 定位
	LocationClient mLocClient;
	/**
	 * Centre of every nearby search. It is filled from the intent extras, from each location fix,
	 * or from the map centre when the search-here button is pressed.
	 */
	LocationData locData = null;
	LocationClientOption option;
	public MyLocationListenner myListener = new MyLocationListenner();

	MyLocationOverlay myLocationOverlay = null;

	// 自定义内容的框
	private String tmpAddrString;
	/**
	 * Floating label created on the first empty-map tap. Its click broadcasts whatever tmpPond
	 * holds at that moment.
	 */
	TextView button;
	/**
	 * True after a tap on empty map and false after a tap on an existing marker. onGetAddrResult
	 * drops geocode replies while it is false, so a late reply cannot overwrite a pond marker's
	 * label.
	 */
	boolean newDot;
	/**
	 * Anchors the label at the last tapped point. It is rebuilt on each empty-map tap and reused
	 * by both tap handlers and by the geocode callback.
	 */
	MapView.LayoutParams layoutParam;

	// 用于保存选中的地址，用于传到上一界面的结果
	GetBesidePondListResult.Pond tmpPond;

	// 渔点数据列表
	List<GetBesidePondListResult.Pond> mPondList;

	MKMapViewListener mMapListener = null;
	View.OnTouchListener mTouchListener = null;

	/**
	 * Only the reverse-geocode callback does work; the other callbacks are empty.
	 */
	private class MyMKSearchListener implements MKSearchListener {

		public void onGetAddrResult(MKAddrInfo result, int error) {
			if (newDot) { // 新增加的定位中心点才需要去获取具体的位置信息
				if (result != null) {
					// show
					button.setText(" " + result.strAddr + " √");
					mMapView.removeView(button);
					mMapView.addView(button, layoutParam);
					mMapView.refresh();

					// A user-picked point is marked by pond_id -1. If tmpPond holds a real pond
					// chosen by a marker tap, a fresh Pond is created so that pond is not
					// overwritten. Pond is an inner class, which is why an outer instance is
					// needed to construct it.
					if (tmpPond == null || tmpPond.pond_id != -1) {
						tmpPond = new GetBesidePondListResult().new Pond();
					}

					tmpPond.address = result.strAddr;
					tmpPond.location = new double[2];
					// location is stored as [longitude, latitude]. E6 integers are scaled back to
					// degrees, so 31230416 becomes 31.230416.
					tmpPond.location[1] = result.geoPt.getLatitudeE6() / 1E6;
					tmpPond.location[0] = result.geoPt.getLongitudeE6() / 1E6;

					tmpPond.pond_id = -1;
					tmpAddrString = result.strAddr;
				}
			}
		}

		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

		}

		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

		}

		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

		}

	}

	public BaiduMapSearchActivity() {
	}

	MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建IntentFilter
		IntentFilter mFilter = new IntentFilter();
		// The receiver is registered before the search can start, so the first result broadcast is
		// not missed. Only the pond-list action and the favourite-info action are acted on.
		mFilter.addAction("com.telrelia.finshing_intent_get_beside_pond_list_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_beside_follow_list_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_beside_shop_list_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_pond_favourite_info_finsh");

		// 注册自定义Receiver
		registerReceiver(mBroadcastReceiver, mFilter);

		// 清楚缓存中的数据
		BesideCache.clearPageCache();
		// The page cache is cleared just above, so the map toggle cannot show results left from an
		// earlier visit. The BMapManager lives on App and is created only if no screen has made it
		// yet.
		App app = (App) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
		}

		mPageStatus = TYPE_LIST;
		setContentView(R.layout.activity_beside_search);
		// The dialog stays up until a location fix or a pond-list broadcast with extras hides it.
		showProgressDialog("");

		mReturn = (ImageView) findViewById(R.id.title_left);
		mReturn.setOnClickListener(mReturnClick);

		mMapLIst = (TextView) findViewById(R.id.title_right);
		mMapLIst.setOnClickListener(mMapClick);

		mListView = (ListView) findViewById(R.id.list);
		mPondAdapter = new BesidePondAdapter(getApplicationContext());
		mHeader = LayoutInflater.from(this).inflate(
				R.layout.go_favourite_item, null);
		// The header is added before setAdapter; clicking it opens the favourites screen through
		// its own listener.
		mListView.addHeaderView(mHeader);
		mHeader.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaiduMapSearchActivity.this,
						PondFavouriteActivity.class);

				startActivity(intent);

				overridePendingTransition(R.anim.left_in, R.anim.left_out);

			}

		});
		mListView.setAdapter(mPondAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// The scroll listener is given the adapter, whose getMoreData is the hook that loads the
		// next page.
		mListView.setOnScrollListener(new PageOnScrollListener(
				mPondAdapter, mFinalHttp));

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.map);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);

		// 定位初始化
		mLocClient = new LocationClient(this);

		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);

		option = new LocationClientOption();

		// 开启发送GPS信号
		option.setOpenGps(true);
		// bd09ll requests Baidu-system latitude and longitude, the same coordinates the map's E6
		// GeoPoints use.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);

		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();

		// No default drawable is given, so every item added to this overlay sets its own marker.
		mOverlay = new OverlayTest(null, mMapView);

		mMapView.getOverlays().add(mOverlay);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String lon = b.getString("com.telrelia.longtitude");
			String lat = b.getString("com.telrelia.latitue");
			// When both coordinates are in the extras, positioning is skipped: the map jumps to
			// that point and the search runs at once. Otherwise the location client starts, and
			// each fix triggers the search. A non-numeric string makes parseDouble throw
			// NumberFormatException.
			if (lon != null && lat != null) {
				locData = new LocationData();
				locData.latitude = Double.parseDouble(lat);
				locData.longitude = Double.parseDouble(lon);
				locData.accuracy = 78.84712f;
				locData.direction = 0.0f;
				myLocationOverlay.setData(locData);
				mMapController.setZoom(15);
				mMapView.refresh();
				// GeoPoint takes microdegrees, so 30.5 degrees becomes 30500000.
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));

				// 改变数据
				LBSCloudSearch.request(this,
						LBSCloudSearch.geotable_pond_id, LBSCloudSearch.SEARCH_TYPE_NEARBY,
						getHttpParams(), App.networkType);

			} else {
				mLocClient.start();
			}
		} else {
			mLocClient.start();
		}

		mSearchYiXia = (TextView) findViewById(R.id.search_yixia);
		mSearchYiXia.setOnClickListener(mSearchYixaClick);
		// The search-here button only applies to the map view, so it starts hidden and mMapClick
		// shows or hides it.
		mSearchYiXia.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		if (mMapView != null) {
			mMapView.destroy();
			option.setOpenGps(false); // close gps
		}

		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// GPS is turned off while paused by re-applying the shared option, and onResume turns it
		// back on the same way.
		if (mMapView != null) {
			mMapView.onPause();
			option.setOpenGps(false); // close gps
			mLocClient.setLocOption(option);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
			option.setOpenGps(true); // open gps
			mLocClient.setLocOption(option);
		}

		super.onResume();
	}

	public void addItemLayout() {

	}

	/**
	 * Like getHttpParams, but it first overwrites locData with the map centre. Later page loads
	 * from getMoreData therefore keep searching around that centre. A centre of 30500000/114300000
	 * E6 gives location "114.3,30.5".
	 */
	private List<HttpParam> getSearchHttpParams() {
		List<HttpParam> params = new ArrayList<HttpParam>();
		// 以地图中心作为搜索位置
		locData.longitude = mMapView.getMapCenter().getLongitudeE6() / 1E6;
		locData.latitude = mMapView.getMapCenter().getLatitudeE6() / 1E6;

		params.add(new HttpParam("location", locData.longitude
				+ "," + locData.latitude));
		params.add(new HttpParam("radius",
				"8000"));
		params.add(new HttpParam("sortby",
				"distance:1"));

		params.add(new HttpParam("page_index", String
				.valueOf(mPondAdapter.page_index)));
		params.add(new HttpParam("page_size",
				"10"));

		return params;
	}

	private void searchnearby() {
		LBSCloudSearch.request(this, LBSCloudSearch.geotable_pond_id, LBSCloudSearch.SEARCH_TYPE_NEARBY,
				getHttpParams(), App.networkType);
	}

	/**
	 * Builds the nearby query from locData as "longitude,latitude", with an 8000 radius, pages of
	 * 10 and the adapter's current page_index.
	 */
	private List<HttpParam> getHttpParams() {
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("location", locData.longitude
				+ "," + locData.latitude));
		params.add(new HttpParam("radius",
				"8000"));
		params.add(new HttpParam("sortby",
				"distance:1"));

		params.add(new HttpParam("page_index", String
				.valueOf(mPondAdapter.page_index)));
		params.add(new HttpParam("page_size",
				"10"));
		return params;
	}

	/**
	 * Rebuilds every marker from the list, skipping null ponds and ponds without a location, so
	 * marker indices count only located ponds, which getPondForMarker relies on. removeAll also
	 * drops the tapped-point marker. A null list leaves the overlay unchanged.
	 */
	private void setPondData(List<GetBesidePondListResult.Pond> bPondList) {
		if (bPondList != null) {
			int length = bPondList.size();
			mOverlay.removeAll();
			for (int i = 0; i < length; i++) {
				GetBesidePondListResult.Pond pond = bPondList.get(i);
				if (pond != null && pond.location != null) {
					OverlayItem item = new OverlayItem(new GeoPoint(
							(int) (pond.location[1] * 1e6), (int) (pond.location[0] * 1e6)),
							pond.title, " ");
					item.setMarker(getResources().getDrawable(
							R.drawable.icon_marka));
					mOverlay.addItem(item);
				}

			}

			showMap();
		}
	}

	/**
	 * Centres on locData, not on the markers. Removing and re-adding the overlay moves it to the
	 * end of the overlay list, after the location overlay.
	 */
	private void showMap() {
		if (mPageStatus == TYPE_MAP) {
			GeoPoint p = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			mMapController.setCenter(p);

			mMapView.getOverlays().remove(mOverlay);
			mMapView.getOverlays().add(mOverlay);

			mMapView.refresh();

		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context,
				Intent intent) {
			String action = intent.getAction();

			// 附近的鱼点缓存搜索
			if ("com.telrelia.finshing_intent_get_beside_pond_list_finish".equals(action)) {
				// The results are read from BesideCache under the pond-table key, not from the
				// intent. A broadcast without extras leaves the list and the dialog untouched.
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean bTag = bundle
							.getBoolean("com.telrelia.extra_success");
					if (bTag) {
						String key = LBSCloudSearch
								.getKey(LBSCloudSearch.geotable_pond_id);
						mPondList = BesideCache.getPageData(key);
						if (mPondList != null) {
							mPondAdapter.setMaxCount(BesideCache
									.getPageCount(key));
							mPondAdapter.resetData(mPondList);
							mPondAdapter.setState(AdapterState.STATE_NORMAL);
							// 显示位置
							setPondData(mPondList);
						}
					} else {
						mPondAdapter.setState(AdapterState.STATE_ERROR);
					}

					hideProgressDialog();
				}
			}

			else if ("com.telrelia.finshing_intent_get_pond_favourite_info_finsh".equals(action)) {
				// A broadcast with this action closes the screen, including the one this activity
				// sends when the user makes a selection.
				finish();
			}

		}

	};

	// 返回按钮的监听
	public View.OnClickListener mReturnClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	// 切换地图浏览
	public View.OnClickListener mMapClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Entering map mode reloads from the cache. With no cached data the adapter goes to
			// loading with an unknown (-1) max count; with data, both the list and the markers are
			// reset.
			if (mPageStatus == TYPE_LIST) {
				mPageStatus = TYPE_MAP;
				mMapLIst.setText(R.string.search_list);
				mMapView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

				List<GetBesidePondListResult.Pond> tList = BesideCache
						.getPageData(LBSCloudSearch
								.getKey(LBSCloudSearch.geotable_pond_id));
				if (tList == null) {
					mPondAdapter.setMaxCount(-1);
					mPondAdapter.setState(AdapterState.STATE_LOADING);
				} else {
					mPondAdapter.resetData(tList);
					setPondData(tList);
				}

				mSearchYiXia.setVisibility(View.VISIBLE);
			} else {
				mPageStatus = TYPE_LIST;
				mMapLIst.setText(R.string.search_map);
				mMapView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				mSearchYiXia.setVisibility(View.INVISIBLE);

			}
		}
	};

	/**
	 * 列表项点击：把选中的渔点位置广播回上一界面并关闭
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent,
				View view, int position,
				long id) {

			// The Pond comes from the tag set in createNormalView, so rows without a Pond tag are
			// ignored.
			GetBesidePondListResult.Pond pond = (GetBesidePondListResult.Pond) view
					.getTag();

			if (pond != null) {
				Intent intent = new Intent();
				intent.setAction("com.telrelia.finshing_intent_get_pond_favourite_info_finsh");
				Bundle b = new Bundle();
				if (pond.location != null) {
					// The coordinates go out as strings under the same keys onCreate reads, with
					// location[1] as latitude. A pond without a location sends only its address,
					// zoom and id.
					b.putString("com.telrelia.latitue",
							String.valueOf(pond.location[1]));
					b.putString("com.telrelia.longtitude",
							String.valueOf(pond.location[0]));
				}
				b.putString("com.telrelia.extra_position", pond.address);
				b.putInt("com.telrelia.zoom",
						(int) mMapView.getZoomLevel());
				b.putInt("com.telrelia.extra_pond_id", pond.pond_id);
				intent.putExtras(b);
				sendBroadcast(intent);
				finish();
			}
		}

	};

	private class BesidePondAdapter extends
			BaseListAdapter<GetBesidePondListResult.Pond> {
		/**
		 * Starts at 0, grows as more pages load, and is reset when a new map area is searched.
		 */
		private int page_index = 0;

		public BesidePondAdapter(Context context) {
			super(context);
		}

		public BesidePondAdapter(Context context, int i) {
			super(context, i);

		}

		@Override
		public View createNormalView(Context context, int position,
				View convertView,
				GetBesidePondListResult.Pond typedArrayObject) {
			FishPondItem view = new FishPondItem(getApplicationContext());
			view.mTitle.setText(typedArrayObject.title);
			view.mContent.setText(typedArrayObject.address);
			view.mDistance.setText(getResources().getString(R.string.distence,
					typedArrayObject.distance));
			view.mRate.setRating(typedArrayObject.score);
			view.mState.setText(typedArrayObject.price);
			view.mImg.setTag(typedArrayObject.cover);
			ImageUtils.displayImage(view.mImg, typedArrayObject.cover,
					R.drawable.default_pond);

			// 把对这个View渲染的数据暂存
			view.setTag(typedArrayObject);
			return view;
		}

		@Override
		protected void getMoreData(FinalHttp mFinalHttp) {
			// The FinalHttp argument is not used. The next page comes from the same nearby search
			// at locData, which after a search-here is the map centre.
			page_index++;
			searchnearby();
		}

	}

	public View.OnClickListener m2FishingPointDetailActivity = new View.OnClickListener() {

		public void onClick(View v) {
			// Opens the pond detail screen without passing any pond data.
			Intent intent = new Intent(BaiduMapSearchActivity.this,
					FishingPointDetailActivity.class);
			if (intent != null)
				startActivity(intent);
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Each fix hides the dialog, overwrites locData and runs a nearby search with the current
		 * page_index.
		 */
		public void onReceiveLocation(BDLocation location) {
			hideProgressDialog();
			if (location != null && !isLocationClientStop) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				isFirstLoc = false;
				searchnearby();
			}
		}

		public void onReceivePoi(BDLocation location) {

		}

	}

	private View.OnClickListener mSearchYixaClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Searches around the visible map centre. Because getSearchHttpParams also moves
			// locData there, showMap recentres on that same point when the results arrive.
			mPondAdapter.page_index = 0;
			LBSCloudSearch.request(BaiduMapSearchActivity.this,
					LBSCloudSearch.geotable_pond_id, LBSCloudSearch.SEARCH_TYPE_NEARBY,
					getSearchHttpParams(), App.networkType);
		}
	};

	// 定位
	boolean isRequest = false;
	boolean isFirstLoc = true;
	boolean isLocationClientStop = false;

	// 打点
	OverlayTest mOverlay = null;
	/**
	 * The single tapped-point marker. Each empty-map tap replaces it, so at most one is added at a
	 * time.
	 */
	OverlayItem mItem = null;

	boolean isHasOldData = false;

	private class OverlayTest extends ItemizedOverlay<OverlayItem> {
		String tmp;

		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		/**
		 * Tap on an existing marker. Index i counts only ponds in mPondList that have a location;
		 * past the last such pond the last reverse-geocoded address is shown instead.
		 */
		protected boolean onTap(int i) {
			// Clearing newDot makes any pending geocode reply for an earlier empty-map tap be
			// ignored.
			newDot = false;
			GetBesidePondListResult.Pond pond = getPondForMarker(i);
			if (pond != null) {

				tmp = pond.title;
				tmpPond = pond;
			} else {
				tmp = tmpAddrString;

			}

			// show
			button.setText(" " + tmp + " √");
			mMapView.removeView(button);
			mMapView.addView(button, layoutParam);
			mMapView.refresh();

			return true;
		}

		/**
		 * Walks mPondList counting only located ponds. n is compared before it is incremented, so
		 * i = 0 matches the first located pond. For ponds [A, B without location, C], i = 1
		 * returns C and i = 2 returns null.
		 */
		private GetBesidePondListResult.Pond getPondForMarker(int i) {
			if (mPondList == null)
				return null;
			int n = 0;
			for (GetBesidePondListResult.Pond p : mPondList) {
				if (p != null && p.location != null && n++ == i)
					return p;
			}
			return null;
		}

		public boolean onTap(GeoPoint pt, MapView mapView) {

			// The label is detached, the old tapped marker replaced and the map refreshed before
			// the reverse geocode starts. The geocode reply then fills in the label through
			// onGetAddrResult.
			newDot = true;

			mMapView.removeView(button);
			if (button == null)
				button = new TextView(getApplicationContext());
			if (mItem != null) {
				mOverlay.removeItem(mItem);
			}
			mItem = new OverlayItem(pt, " ", " ");
			mItem.setMarker(getResources().getDrawable(R.drawable.icon_marka));
			mOverlay.addItem(mItem);
			mMapView.refresh();

			// 根据坐标生成地址
			MKSearch search = new MKSearch();
			search.init(((App) getApplication()).mBMapManager,
					new MyMKSearchListener());
			search.reverseGeocode(pt);

			// 修改为自定义marker
			button.setTextColor(getResources().getColor(R.color.bg_white));
			button.setBackgroundResource(R.drawable.tab_bg);
			button.setTextSize(15);
			button.setGravity(Gravity.CENTER);
			layoutParam = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					48);
			// The label starts blank and is not attached here; onGetAddrResult adds it to the map
			// once an address arrives.
			button.setText(" ");
			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.telrelia.finshing_intent_get_pond_favourite_info_finsh");
					Bundle b = new Bundle();
					// Only a point with a location is sent back. For a geocoded point pond_id is
					// -1, and for a tapped pond it is that pond's own id.
					if (tmpPond != null && tmpPond.location != null) {
						b.putString("com.telrelia.latitue",
								String.valueOf(tmpPond.location[1]));
						b.putString("com.telrelia.longtitude",
								String.valueOf(tmpPond.location[0]));
						b.putString("com.telrelia.extra_position",
								tmpPond.address);
						b.putInt("com.telrelia.zoom",
								(int) mMapView.getZoomLevel());
						b.putInt("com.telrelia.extra_pond_id",
								tmpPond.pond_id);
						intent.putExtras(b);
						sendBroadcast(intent);
						finish();
					}

				}
			});

			super.onTap(pt, mapView);
			return false;
		}
	}
}
