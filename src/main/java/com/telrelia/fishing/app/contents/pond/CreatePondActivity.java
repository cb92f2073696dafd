/*
 * Runs the screen for adding a fishing pond: the user fixes a spot on an embedded AMap map, fills
 * in text fields, ticks price types and features, picks a river type and chooses up to three
 * photos. Price and river types come from the server, and feature options are built locally. On
 * submit, the form is validated, then each compressed photo is uploaded one at a time. Each
 * upload's key is appended to gallery, and only after the last upload is the pond posted to the
 * server. Network and upload callbacks report through handler messages, so view changes happen on
 * the thread that created the handler.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.PriceTypeItem;
import com.telrelia.fishing.app.TBaseTitleActivity;
import com.telrelia.fishing.app.contents.ImageUploadListener;
import com.telrelia.fishing.app.contents.MblogSyncTask;
import com.telrelia.fishing.app.contents.SelectDetailAdressActivity;
import com.telrelia.fishing.dialog.CustomExitDialog;
import com.telrelia.fishing.dialog.DialogClickListener;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.TCustomDialog;
import com.telrelia.pic.chooser.AlbumHelper;
import com.telrelia.pic.chooser.ImageBucket;
import com.telrelia.pic.chooser.ImageItem;

import imageselect.model.LocalMedia;
import imageselect.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the map's location source and receives its location fixes, handles the owner radio
 * buttons, and gets upload results through ImageUploadListener.
 */
public class CreatePondActivity extends TBaseTitleActivity implements LocationSource, AMapLocationListener,
		CompoundButton.OnCheckedChangeListener, ImageUploadListener {
	public final static String TAG = "CreatePondActivity";
	/**
	 * Maximum photo count, also used as the number of thumbnail columns for imageWidth and for the
	 * left-margin slot (i % 3).
	 */
	public static final int CREATE_POND_CAN_SELECT_IMAGE_NUMBER = 3;
	/**
	 * Index into compressed_image_path of the upload in progress; reset to 0 on each submit and
	 * advanced by the handler.
	 */
	private int currentImage = 0;
	/**
	 * Set by refreshImage to the number of picked photos. It is checked for zero in
	 * requiredOptions and compared with currentImage to find the last upload.
	 */
	private int imagesCount = 0;

	/**
	 * Values for Message.what, sent to handler by the network and upload callbacks.
	 */
	protected static final int UPLOADSUCCESS = 1;
	protected static final int UPLOADFAILURE = 2;
	protected static final int GETPRICETYPESUCCESS = 3;
	protected static final int GETRIVERTYPESUCCESS = 4;
	protected static final int GETRIVERFAILURE = 5;
	protected static final int COMMITSUCCESS = 6;
	protected static final int COMMITFAILURE = 7;
	protected static final int GETPRICETYPEFAILURE = 8; // 获取收费类型失败
	// 图片选择
	private ArrayList<String> exclude_image_paths = new ArrayList<String>();
	/**
	 * Compressed copies of exclude_image_paths in the same order, rebuilt by refreshImage; indices
	 * must stay parallel because deletion removes the same index from both lists.
	 */
	private ArrayList<String> compressed_image_path = new ArrayList<String>();

	private MapView mapView;
	private EditText et_pondname, et_content, et_fish_place, et_stopcar_number, et_contact_way, et_can_fishing,
			et_price;
	private TextView tv_select_pond, tv_select_address, tv_hint;
	private ImageButton addImageButton;
	private Button bt_submit;

	protected Marker marker;
	protected MarkerOptions markerOption;
	private AMap aMap;
	/**
	 * Boxed, so they stay null until a location fix, a long press or a detail-address result sets
	 * them; sent as gcj02_lat and gcj02_lng.
	 */
	private Float latitude, longitude;

	/**
	 * Callback handed over by the map in activate and cleared in deactivate; location fixes reach
	 * the map only while it is set.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and destroyed in deactivate, so each activation after a pause
	 * builds a new one.
	 */
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * address is overwritten at submit from the address label's text; gallery holds the
	 * comma-joined upload keys built in uploadSuccess.
	 */
	private String pondName, address = "", gallery = "";
	private String content = "";
	private String priceType = "";
	private String price_info = "";
	/**
	 * Feature flags sent as 0 or 1, recomputed from selectFeatureType by getSelelectFeature just
	 * before commit.
	 */
	private int isNightFishing = 0;
	private int isBigFish = 0;
	private int isHotel = 0;
	private int isFood = 0;
	private int isMatch = 0;
	private String cars = "";

	/**
	 * Side length in pixels of each square thumbnail and the add button; for example, if the
	 * screen is 1080 px and dip2px(46) gives 138, the side is (1080 - 138) / 3 = 314.
	 */
	private int imageWidth;

	// 避免ScrollView抢去触屏事件
	private ScrollView scrollview;

	// 添加图片
	private RelativeLayout imagesRelativeLayout;

	/**
	 * Items currently ticked in the price and feature checkbox lists; the row click listeners add
	 * and remove entries in place.
	 */
	private ArrayList<PriceTypeItem> selectMoneyType = new ArrayList<PriceTypeItem>();
	private ArrayList<PriceTypeItem> selectFeatureType = new ArrayList<PriceTypeItem>();

	private RelativeLayout rl_pond_style;
	private LinearLayout ll_money_type;
	private LinearLayout ll_pond_feature;
	/**
	 * Kept in a field so DialogListener can dismiss it after a river type is chosen.
	 */
	private TCustomDialog dialog;

	private RadioButton rb_no, rb_yes;
	private String fishs;
	private String seats;
	/**
	 * 0 or 1, set only by the checked radio button, and sent as isboss.
	 */
	private int isboss = 0;
	private String phone;

	// "收费类型"、"鱼池特点"和水系类型
	private List<PriceTypeItem> priceTypeItems = new ArrayList<PriceTypeItem>();
	/**
	 * Built locally by initFeatureTypeItems, not loaded from the server.
	 */
	private List<PriceTypeItem> featureItems = new ArrayList<PriceTypeItem>();
	private List<PriceTypeItem> riverTypeItems = new ArrayList<PriceTypeItem>();

	private AlbumHelper helper;
	/**
	 * Filled by initCameraImage with the image list of the first bucket whose first path contains
	 * "Camera"; position holds that bucket's index.
	 */
	private List<ImageItem> cameraImages = new ArrayList<ImageItem>();

	// 第几张相机图片文件夹
	private int position;
	/**
	 * Replaced with a new dialog on each thumbnail tap; the confirm handler dismisses whichever
	 * instance this field holds.
	 */
	private CustomExitDialog deleteImgDialog;

	/**
	 * The order matters here: imageWidth must exist before initChildView sizes the add button, the
	 * map view must get onCreate before getMap, and the views and aMap must exist before
	 * initListener. The two server requests run last, and their results arrive later through
	 * handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_create);
		setName("添加钓场");
		setRightTextVisible(false);
		setCancelListener();
		imageWidth = (Utils.screenWidth(this) - Utils.dip2px(this, 46)) / CREATE_POND_CAN_SELECT_IMAGE_NUMBER;
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 必须要写

		initCameraImage();
		initChildView();
		initListener();
		getPriceType();
		getRiverType();
	}

	/**
	 * Scans the album buckets and reads only the first image path of each one to find the camera
	 * folder; it stops at the first match and leaves cameraImages empty if none matches.
	 */
	private void initCameraImage() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		List<ImageBucket> dataList = helper.getImagesBucketList(true);
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).imageList.get(0).imagePath.contains("Camera")) {
				cameraImages = dataList.get(i).imageList;
				position = i;
				break;
			}
		}
	}

	// 获取"收费类型"
	private void getPriceType() {
		mFinalHttp.getV2("/v1/diaodian/getPriceType", null, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject jsonObject = JSON.parseObject(t);
				int status = jsonObject.getInteger("status");
				if (status == 0) {
					List<PriceTypeItem> priceTypeItemsResult = JSON.parseArray(jsonObject.getString("data"),
							PriceTypeItem.class);
					if (priceTypeItemsResult != null && priceTypeItemsResult.size() > 0) {
						priceTypeItems = priceTypeItemsResult;
						handler.sendEmptyMessage(GETPRICETYPESUCCESS);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(GETPRICETYPEFAILURE);
			}
		});
	}

	// 获取当前可选择水系类型
	private void getRiverType() {
		mFinalHttp.getV2("/v1/diaodian/getRiverType", null, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject jsonObject = JSON.parseObject(t);
				int status = jsonObject.getInteger("status");
				if (status == 0) {
					List<PriceTypeItem> priceTypeItemsResult = JSON.parseArray(jsonObject.getString("data"),
							PriceTypeItem.class);
					if (priceTypeItemsResult != null && priceTypeItemsResult.size() > 0) {
						// Reading riverTypeItems from the handler relies on this assignment
						// happening before the message is sent.
						riverTypeItems = priceTypeItemsResult;
						handler.sendEmptyMessage(GETRIVERTYPESUCCESS);
					} else {
						onFailure(null, -1, "");
					}
				} else {
					onFailure(null, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(GETRIVERFAILURE);
			}
		});
	}

	private void initChildView() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// The null check keeps setUpMap from running more than once for the same map.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		tv_select_address = (TextView) findViewById(R.id.tv_select_address);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		et_pondname = (EditText) findViewById(R.id.et_pondname);
		et_price = (EditText) findViewById(R.id.et_price);
		addImageButton = (ImageButton) findViewById(R.id.addImageButton);
		// Sizes the add button as an imageWidth square in the first slot; refreshImage moves it
		// later as photos are added.
		LayoutParams p = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
		p.alignWithParent = true;
		addImageButton.setScaleType(ScaleType.FIT_XY);
		addImageButton.setLayoutParams(p);
		et_can_fishing = (EditText) findViewById(R.id.et_can_fishing);
		et_content = (EditText) findViewById(R.id.et_content);
		et_fish_place = (EditText) findViewById(R.id.et_fish_place);
		et_stopcar_number = (EditText) findViewById(R.id.et_stopcar_number);

		rb_no = (RadioButton) findViewById(R.id.rb_no);
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		et_contact_way = (EditText) findViewById(R.id.et_contact_way);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		imagesRelativeLayout = (RelativeLayout) findViewById(R.id.imagesRelativeLayout);
		rl_pond_style = (RelativeLayout) findViewById(R.id.rl_pond_style);
		tv_select_pond = (TextView) findViewById(R.id.tv_select_pond);
		ll_money_type = (LinearLayout) findViewById(R.id.ll_money_type);
		ll_pond_feature = (LinearLayout) findViewById(R.id.ll_pond_feature);

		// Feature checkboxes are built right away because their items are local, while price
		// checkboxes wait for the server reply.
		initFeatureTypeItems();
		addCheckBoxType(featureItems, ll_pond_feature, selectFeatureType);
	}

	/**
	 * Builds five feature items that all carry id 1, so they differ only by typename;
	 * getSelelectFeature matches these exact names to set the flags.
	 */
	private void initFeatureTypeItems() {
		for (int i = 0; i < 5; i++) {
			String type = "";
			PriceTypeItem priceTypeItem = new PriceTypeItem();
			priceTypeItem.setId(1);
			switch (i) {
			case 0:
				type = "可夜钓";
				break;
			case 1:
				type = "搏大物";
				break;
			case 2:
				type = "可住宿";
				break;
			case 3:
				type = "可餐饮";
				break;
			case 4:
				type = "可比赛";
				break;
			default:
				break;
			}
			priceTypeItem.setTypename(type);
			featureItems.add(priceTypeItem);
		}
	}

	/**
	 * For each item, adds a tappable row holding a checkbox at child index 0 and a label, with the
	 * item stored as the checkbox tag. Tapping the row flips the box and adds or removes the
	 * tagged item in selectedItems. A one-pixel divider goes between rows but not after the last,
	 * so five items give five rows and four dividers.
	 */
	private void addCheckBoxType(List<PriceTypeItem> lists, LinearLayout parentLinearlayout,
			final ArrayList<PriceTypeItem> selectedItems) {
		for (int i = 0; i < lists.size(); i++) {
			final LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setBackgroundResource(R.color.white);
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						selectedItems.remove((PriceTypeItem) checkBox.getTag());
					} else {
						checkBox.setChecked(true);
						selectedItems.add((PriceTypeItem) checkBox.getTag());
					}
				}
			});
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					Utils.dip2px(this, 50));
			linearLayout.setLayoutParams(llParams);

			CheckBox checkBox = new CheckBox(this);
			// The box itself ignores taps so every toggle goes through the row listener; otherwise
			// the checked state could change without selectedItems being updated.
			checkBox.setClickable(false);
			checkBox.setTag(lists.get(i));
			checkBox.setButtonDrawable(R.drawable.report_checkbox_selector);
			LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					Utils.dip2px(this, 50));
			cbParams.leftMargin = Utils.dip2px(this, 5);
			checkBox.setLayoutParams(cbParams);

			TextView textView = new TextView(this);
			textView.setText("" + lists.get(i).getTypename());
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvParams.leftMargin = Utils.dip2px(this, 15);
			textView.setTextColor(Color.parseColor("#4f4f4f"));
			textView.setTextSize(14);
			textView.setLayoutParams(tvParams);

			linearLayout.addView(checkBox);
			linearLayout.addView(textView);
			parentLinearlayout.addView(linearLayout);

			if (i != (lists.size() - 1)) {
				View view = new View(this);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Utils.dip2px(this, 1));
				view.setBackgroundResource(R.color.split_line);
				view.setLayoutParams(viewParams);
				parentLinearlayout.addView(view);
			}
		}
	}

	private void initListener() {
		rb_no.setOnCheckedChangeListener(this);
		rb_yes.setOnCheckedChangeListener(this);
		bt_submit.setOnClickListener(this);
		addImageButton.setOnClickListener(this);
		rl_pond_style.setOnClickListener(this);
		// Hides the keyboard on any touch and returns false so the scroll view still gets the
		// event.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hidekeyboard(v);
				return false;
			}
		});

		// While a finger is down on the map, the scroll view is asked not to intercept so the map
		// can pan; on ACTION_UP that request is released.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
			}
		});

		// A single tap opens the detail-address screen with the current coordinates and address
		// under request code 610. onActivityResult picks up the reply by result code 706, not by
		// request code.
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				Intent intent = new Intent();
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("address", address);
				intent.setClass(CreatePondActivity.this, SelectDetailAdressActivity.class);
				CreatePondActivity.this.startActivityForResult(intent, 610);
			}
		});

		// A long press hides the hint, stores the pressed point, moves the marker there, and
		// starts an asynchronous reverse-geocode query with radius 200 and the AMAP coordinate
		// type. The listener treats rCode 0 as success and fills address and the label only when a
		// formatted address comes back; otherwise it shows the failure text, which requiredOptions
		// rejects.
		aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng latLng) {
				tv_hint.setVisibility(View.GONE);
				latitude = (float) latLng.latitude;
				longitude = (float) latLng.longitude;
				addMaker(latLng);
				GeocodeSearch geocoderSearch = new GeocodeSearch(CreatePondActivity.this);
				geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
						if (rCode == 0) {
							if (result != null && result.getRegeocodeAddress() != null
									&& result.getRegeocodeAddress().getFormatAddress() != null) {
								address = result.getRegeocodeAddress().getFormatAddress();
								tv_select_address.setText("" + result.getRegeocodeAddress().getFormatAddress());
							} else {
								tv_select_address.setText("无法获取当前详细地址");
							}
						} else {
							tv_select_address.setText("无法获取当前详细地址");
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {
					}
				});
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			}
		});
	}

	/**
	 * Keeps at most one marker by removing the previous one. The MarkerOptions are built once with
	 * the icon and flags, and only the position is updated on each call.
	 */
	protected void addMaker(LatLng latLng) {
		if (marker != null) {
			marker.remove();
		}
		if (markerOption == null) {
			markerOption = new MarkerOptions();
			markerOption.perspective(true);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tencent));

		}
		markerOption.position(latLng);
		marker = aMap.addMarker(markerOption);
		marker.setFlat(true);
		marker.showInfoWindow();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
		// 自定义系统定位蓝点
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationEnabled(true);
		// 设置定位的类型为定位模式
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	/**
	 * Creates and requests from the location manager only when none exists, so repeated activation
	 * does not register a second request.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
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
		mAMapLocationManager = null;
	}

	/**
	 * Unused platform location callbacks required by the listener interface; fixes arrive through
	 * the AMapLocation overload below.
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

	/**
	 * Only a fix with error code 0 is used. It is forwarded to the map for the location dot and
	 * then overwrites the address label, coordinates, address and marker, replacing any long-press
	 * choice while updates continue.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);
				tv_select_address.setText(amapLocation.getAddress());
				latitude = (float) amapLocation.getLatitude();
				longitude = (float) amapLocation.getLongitude();
				address = amapLocation.getAddress();
				addMaker(new LatLng(latitude, longitude));
			}
		}
	}

	/**
	 * Only the newly checked button changes isboss; the uncheck event of the other button is
	 * ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rb_no:
			if (isChecked) {
				isboss = 0;
			}
			break;
		case R.id.rb_yes:
			if (isChecked) {
				isboss = 1;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The river-type dialog opens only after the list has loaded; a choice is applied by
		// DialogListener.
		case R.id.rl_pond_style:
			if (riverTypeItems != null && riverTypeItems.size() != 0) {
				dialog = new TCustomDialog(this, R.style.MyDialog, riverTypeItems, new DialogListener());
				dialog.show();
				Utils.setDialogAttribute(dialog, 500, 0, this);
			} else {
				makeToast("获取当前可选择水系失败");
			}
			break;

		case R.id.addImageButton:
			// 限制选择相册和显示拍照
			Intent intent = new Intent(this, ImageSelectorActivity.class);
			// 最大选择数量
			intent.putExtra("maxSelectNum", CREATE_POND_CAN_SELECT_IMAGE_NUMBER);
			// 选择模式
			intent.putExtra("selectMode", 1);
			// 是否显示拍摄图片
			intent.putExtra("showCamera", true);
			// 是否预览
			intent.putExtra("enablePreview", true);
			// 是否需要剪切
			intent.putExtra("mnableCrop", false);
			// source标识是从什么地方进入ImageSelect的
			intent.putExtra("", "create_pond");
			// 是否可以取消图片 （如果是不可以取消的话，选中的时候，不改变标志位）
			intent.putExtra("canCancelSelectImgState", false);
			// Photos already chosen are passed back as preselected LocalMedia, with both numeric
			// fields set to zero.
			if (exclude_image_paths.size() > 0) {
				List<LocalMedia> medias = new ArrayList<LocalMedia>();
				for (String path : exclude_image_paths) {
					LocalMedia media = new LocalMedia(path, 0L, 0L);
					medias.add(media);
				}
				intent.putExtra("select_images", (ArrayList) medias);
			}
			// Request code 66; the picked paths come back in onActivityResult under result code
			// 711.
			this.startActivityForResult(intent, 66);

			break;

		// Resets gallery, priceType and currentImage so a repeated submit after a failed upload
		// starts the upload chain again from the first photo.
		case R.id.bt_submit:
			gallery = "";
			priceType = "";
			currentImage = 0;
			address = tv_select_address.getText().toString().trim();
			pondName = et_pondname.getText().toString().trim();
			content = et_content.getText().toString().trim();
			price_info = et_price.getText().toString().trim();
			fishs = et_can_fishing.getText().toString().trim();
			cars = et_stopcar_number.getText().toString().trim();
			seats = et_fish_place.getText().toString().trim();
			phone = et_contact_way.getText().toString().trim();
			// 获取收费类型
			for (int i = 0; i < selectMoneyType.size(); i++) {
				if (i == selectMoneyType.size() - 1) {
					priceType += selectMoneyType.get(i).getId();
				} else {
					priceType = priceType + selectMoneyType.get(i).getId() + ",";
				}
			}
			// After validation, only the first upload is started here; the handler runs the
			// remaining uploads and then commitFishPond, so the pond is posted only after all
			// photos are uploaded.
			if (requiredOptions()) {
				showProgressDialog("正在发布钓点...");
				if (compressed_image_path != null && compressed_image_path.size() > 0) {
					uploadData(currentImage);
				}
			}
			break;
		default:
			break;
		}
	}

	// 验证必填选项
	private boolean requiredOptions() {
		// Checks the fields in a fixed order and stops at the first failure, so only one toast is
		// shown. The river-type check depends on the tag set by GETRIVERTYPESUCCESS or by the
		// dialog.
		boolean valid = true;
		if (TextUtils.isEmpty(address) || address.equals("无法获取当前详细地址")) {
			makeToast("无法获取当前详细地址");
			valid = false;
		} else if (TextUtils.isEmpty(pondName)) {
			makeToast("请输入鱼塘名称");
			valid = false;
		} else if (TextUtils.isEmpty(priceType)) {
			makeToast("请选择收费类型");
			valid = false;
		} else if (imagesCount == 0) {
			makeToast("请选择照片");
			valid = false;
		} else if (tv_select_pond.getTag() == null) {
			makeToast("获取可选择水系失败");
			valid = false;
		}
		return valid;
	}

	/**
	 * Starts one upload on a new thread, passing this activity as the listener and "ddcover_" as a
	 * prefix; its callback may run off the main thread, which is why it only posts to handler.
	 */
	private void uploadData(int currentImage) {
		new Thread(new MblogSyncTask(CreatePondActivity.this, compressed_image_path.get(currentImage), this,
				"ddcover_")).start();
	}

	private void commitFishPond() {
		getSelelectFeature();
		// requiredOptions has already checked that this tag is not null before any upload starts.
		PriceTypeItem priceTypeItem = (PriceTypeItem) tv_select_pond.getTag();
		AjaxParams params = new AjaxParams();
		params.put("address", "" + address);
		params.put("pondname", "" + pondName);
		params.put("gallery", gallery);
		params.put("content", "" + content);
		params.put("pricetype", "" + priceType);
		params.put("price_info", "" + price_info);
		params.put("riverid", "" + priceTypeItem.getId());
		params.put("fishs", "" + fishs);
		params.put("isnightfishing", "" + isNightFishing);
		params.put("isbigfish", "" + isBigFish);
		params.put("ishotel", "" + isHotel);
		params.put("isfood", "" + isFood);
		params.put("ismatch", "" + isMatch);
		params.put("cars", "" + cars);
		params.put("gcj02_lng", "" + longitude);
		params.put("gcj02_lat", "" + latitude);
		params.put("isboss", "" + isboss);
		params.put("phone", "" + phone);
		params.put("seats", "" + seats);
		String url = "/v1/diaodian/createPond";
		mFinalHttp.postV2(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, "onSuccess t:" + t);
				// Any status other than 0 is routed to onFailure so the handler gets
				// COMMITFAILURE.
				int status = JSON.parseObject(t).getInteger("status");
				if (status == 0) {
					handler.sendEmptyMessage(COMMITSUCCESS);
				} else {
					onFailure(null, -1, "");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, "strMsg:" + strMsg);
				handler.sendEmptyMessage(COMMITFAILURE);
			}
		});
	}

	/**
	 * Maps features back to flags by their display names, so these strings must match
	 * initFeatureTypeItems exactly. Flags are cleared first, then set to 1 for selected features.
	 */
	private void getSelelectFeature() {
		isNightFishing = 0;
		isBigFish = 0;
		isHotel = 0;
		isFood = 0;
		isMatch = 0;
		for (int i = 0; i < selectFeatureType.size(); i++) {
			String selectType = selectFeatureType.get(i).getTypename();
			if (selectType.equals("可夜钓")) {
				isNightFishing = 1;
			} else if (selectType.equals("搏大物")) {
				isBigFish = 1;
			} else if (selectType.equals("可住宿")) {
				isHotel = 1;
			} else if (selectType.equals("可餐饮")) {
				isFood = 1;
			} else if (selectType.equals("可比赛")) {
				isMatch = 1;
			}
		}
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
		// Stops location updates and releases the manager while the screen is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Replies are matched by result code only: 706 carries the address and Float coordinates from
	 * the detail-address screen, and 711 carries picked photo paths under outputList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 706) {
				address = data.getExtras().getString("address");
				latitude = (Float) data.getExtras().get("latitude");
				longitude = (Float) data.getExtras().get("longitude");
				LatLng latLng = new LatLng(latitude, longitude);
				addMaker(latLng);
				tv_select_address.setText(address);
				// Moves the camera to the chosen point without changing the zoom.
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			} else if (resultCode == 711) {
				if (data != null) {
					ArrayList<String> images = (ArrayList<String>) data
							.getSerializableExtra("outputList");
					if (images != null && images.size() > 0) {
						for (String path : images) {
							// New paths are appended to those already held, then refreshImage
							// rebuilds the thumbnails and compressed files from the whole list.
							exclude_image_paths.add(path);
						}
					}
					refreshImage();
				}
			}
		}
	}

	/**
	 * Rebuilds the thumbnail row from exclude_image_paths each time. It clears
	 * compressed_image_path first and re-adds one compressed file per photo in order, keeping the
	 * indices parallel. Slot i sits at left margin (imageWidth + 8dp) * (i % 3); with imageWidth
	 * 314 and 8dp as 24, slot 2 is at 676. The add button takes the next slot only while fewer
	 * than three photos exist.
	 */
	private void refreshImage() {
		compressed_image_path.clear();
		imagesCount = exclude_image_paths.size();
		imagesRelativeLayout.removeAllViews();
		for (int i = 0; i < imagesCount; i++) {
			final String path = exclude_image_paths.get(i);
			final ImageView imageView = new ImageView(this);
			// The tag records the slot index that the delete dialog uses to pick which entry to
			// remove.
			imageView.setTag("image" + i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteImgDialog = new CustomExitDialog(CreatePondActivity.this, R.style.dialog_exit_style,
							new DialogClickListener() {

								@Override
								public void onDialogItemClick(View v) {
									switch (v.getId()) {
									case R.id.tv_cancel:
										deleteImgDialog.dismiss();
										break;

									case R.id.tv_confirm:
										// Removes the same index from both lists, then
										// refreshImage redraws the row and recompresses the
										// remaining photos.
										if (imageView.getTag().toString().equals("image0")) {
											exclude_image_paths.remove(0);
											compressed_image_path.remove(0);
											refreshImage();
										} else if (imageView.getTag().toString().equals("image1")) {
											exclude_image_paths.remove(1);
											compressed_image_path.remove(1);
											refreshImage();
										} else if (imageView.getTag().toString().endsWith("image2")) {
											exclude_image_paths.remove(2);
											compressed_image_path.remove(2);
											refreshImage();
										}
										deleteImgDialog.dismiss();
										break;
									}
								}
							}, "是否删除该图片？", "取消", "确定", CreatePondActivity.this);
					deleteImgDialog.show();
				}
			});

			RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.setLayoutParams(frameLayoutParams);
			FrameLayout.LayoutParams deleteImgParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			deleteImgParams.gravity = Gravity.TOP | Gravity.RIGHT;
			ImageView deleteImg = new ImageView(this);
			deleteImg.setImageResource(R.drawable.icon_delete);
			deleteImg.setLayoutParams(deleteImgParams);

			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
			imgParams.leftMargin = (imageWidth + Utils.dip2px(this, 8)) * (i % CREATE_POND_CAN_SELECT_IMAGE_NUMBER);
			imageView.setLayoutParams(imgParams);
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setScaleType(ScaleType.FIT_XY);
			frameLayout.addView(imageView);
			frameLayout.addView(deleteImg);
			imagesRelativeLayout.addView(frameLayout);

			// Decodes a scaled bitmap using the 640 bound, then writes it at quality 30 under the
			// mblog storage path. This work runs on the calling thread for every photo on each
			// refresh.
			Bitmap bitmap = ImageUtils.CompressBitmapFromPath(path, 640.0F);
			imageView.setImageBitmap(bitmap);
			// 压缩图片的参数：质量30
			File file = Utils.bitmapConvertFile(Setting.sExternalStoragePath_mblog, "", bitmap, path, 30);
			compressed_image_path.add(file.getAbsolutePath());
		}
		if (imagesCount < CREATE_POND_CAN_SELECT_IMAGE_NUMBER) {
			LayoutParams p = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
			p.alignWithParent = true;
			p.leftMargin = (imageWidth + Utils.dip2px(this, 8)) * (imagesCount % CREATE_POND_CAN_SELECT_IMAGE_NUMBER);
			addImageButton.setLayoutParams(p);
			imagesRelativeLayout.addView(addImageButton);
		}
	}

	/**
	 * Runs the upload chain: with three photos, uploads 0, 1 and 2 each end in UPLOADSUCCESS, the
	 * index advances after the first two, and after the third (currentImage == 2 == imagesCount -
	 * 1) the pond is committed. Any UPLOADFAILURE stops the chain and hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOADSUCCESS:
				if (currentImage == (imagesCount - 1)) {
					commitFishPond();
				} else {
					currentImage++;
					uploadData(currentImage);
				}
				break;
			case UPLOADFAILURE:
				makeToast("抱歉，发布失败");
				hideProgressDialog();
				break;
			case GETPRICETYPESUCCESS:
				addCheckBoxType(priceTypeItems, ll_money_type, selectMoneyType);
				break;
			case GETPRICETYPEFAILURE:
				makeToast("获取收费类型失败");
				break;
			case GETRIVERFAILURE:
				makeToast("获取可选择水系失败");
				break;
			case GETRIVERTYPESUCCESS:
				// Preselects the first river type; the tag is what requiredOptions checks and what
				// commitFishPond sends as riverid.
				tv_select_pond.setText(riverTypeItems.get(0).getTypename());
				tv_select_pond.setTag(riverTypeItems.get(0));
				break;
			case COMMITSUCCESS:
				// Closes the screen on success; the toast and the hiding of the progress dialog
				// still run after finish.
				finish();
				makeToast("提交成功");
				hideProgressDialog();
				break;
			case COMMITFAILURE:
				makeToast("提交失败");
				hideProgressDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Applies a river-type choice from the dialog. Views without a PriceTypeItem tag are ignored,
	 * and the dialog stays open.
	 */
	private class DialogListener implements TCustomDialog.MyDialogListener {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				PriceTypeItem tag = (PriceTypeItem) v.getTag();
				tv_select_pond.setText(tag.getTypename());
				tv_select_pond.setTag(tag);
				dialog.dismiss();
			}
		}

	}

	/**
	 * Appends each key in upload order with commas, for example "k1,k2,k3" after three uploads,
	 * then advances the chain through handler.
	 */
	@Override
	public void uploadSuccess(String key) {
		if (gallery.equals("")) {
			gallery = key;
		} else {
			gallery = gallery + "," + key;
		}
		handler.sendEmptyMessage(UPLOADSUCCESS);
	}

	@Override
	public void uploadFailed() {
		handler.sendEmptyMessage(UPLOADFAILURE);
	}
}
