/*
 * Shows a searchable list of fishing spots and returns the user's choice to the calling screen
 * through a result code, while an AMap location listener keeps running. onCreate reads the
 * optional fishPlaceName extra, builds the views, wires the clicks and starts location updates;
 * onPause tears the location manager down and onResume requests updates again. Tapping a row
 * returns code 701 with the spot's title, id and GCJ-02 coordinates. The "not show" row returns
 * 606 and the city row returns 702, while the current-spot row finishes without setting a result.
 * Successful fixes are stored and announced by a broadcast, and failures set errorLocation to
 * "error".
 */
package com.telrelia.fishing.app.content.mblog;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.AddFishPlaceAdapter;
import com.telrelia.fishing.api.DiaodianItem;
import com.telrelia.fishing.app.BaseTitleActivity;
import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.utils.Utils;

public class AddFishPlaceActivity extends BaseTitleActivity implements
		AMapLocationListener {

	public static final String TAG = "AddFishPlaceActivity";
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Stays empty until a location callback reports a failure, when it becomes "error"; read
	 * through getErrorLocation.
	 */
	private String errorLocation = "";
	/**
	 * 钓点名称 标题
	 */
	private TextView tv_fish_place_name;
	private RelativeLayout rl_selector_title;
	private EditText et_contents;
	private ImageView iv_search;
	private RelativeLayout rl_notshow;
	private ListView lv_fish_place;
	private AddFishPlaceAdapter adapter;
	private String fishPlaceName = "";// 钓点名称
	/** 所选钓点所对应的城市名称 */
	private TextView tv_fish_place_name_city;
	/** 所选钓点所对应的城市按钮 */
	private RelativeLayout rl_selector_title_city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_add_fish_place);
		this.setName(this.getString(R.string.current_position));
		this.setConfirmText("");
		setCancelListener();
		// Without extras fishPlaceName stays empty, which hides both the current-spot row and the
		// city row in initChildView.
		if (getIntent().getExtras() != null) {
			fishPlaceName = (String) getIntent().getExtras().get("fishPlaceName");
		}
		initChildView();
		initChildListener();
		// onResume also calls initLocation right after this; the null check inside initLocation
		// keeps that second call from starting another request.
		initLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop on every pause and are requested again in onResume.
		removeLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLocation();
	}

	public void initChildView() {
		tv_fish_place_name = (TextView) findViewById(R.id.tv_fish_place_name);
		rl_selector_title = (RelativeLayout) findViewById(R.id.rl_selector_title);
		rl_selector_title_city = (RelativeLayout) findViewById(R.id.rl_selector_title_city);

		tv_fish_place_name_city = (TextView) findViewById(R.id.tv_fish_place_name_city);
		// Both selector rows appear only when a spot name was passed in; the city row is also
		// hidden when the stored city name lookup comes back empty.
		if (TextUtils.isEmpty(fishPlaceName)) {
			rl_selector_title.setVisibility(View.GONE);
			rl_selector_title_city.setVisibility(View.GONE);
		} else {
			tv_fish_place_name.setText(fishPlaceName);
			if (TextUtils.isEmpty(PreferenceUtils.getCityName(this, "cityname", getString(R.string.not_show)))) {
				rl_selector_title_city.setVisibility(View.GONE);
			} else {
				tv_fish_place_name_city.setText(PreferenceUtils.getCityName(this, "cityname", getString(R.string.not_show)));
			}
		}

		et_contents = (EditText) findViewById(R.id.et_contents);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		rl_notshow = (RelativeLayout) findViewById(R.id.rl_notshow);
		lv_fish_place = (ListView) findViewById(R.id.lv_fish_place);
		// The adapter starts its first load through the shared mFinalHttp before it is attached to
		// the list.
		adapter = new AddFishPlaceAdapter(this, this);
		adapter.setIsToGetUsed(true);
		adapter.getMore(mFinalHttp);
		lv_fish_place.setAdapter(adapter);
		lv_fish_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen item is read from the row view's tag rather than from position, so a
				// row without a DiaodianItem tag is ignored.
				DiaodianItem item = (DiaodianItem) view.getTag();
				if (item != null) {
					Intent intent = new Intent();
					intent.putExtra("title", item.getTitle());
					intent.putExtra("itemid", item.getPondId());
					intent.putExtra("longitude", item.getGcj02Lng());
					intent.putExtra("latitude", item.getGcj02Lat());

					// Result code 701 tells the caller that the extras above carry the chosen
					// spot.
					setResult(701, intent);
					finish();
				}
			}
		});

	}

	public void initChildListener() {
		rl_notshow.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		rl_selector_title.setOnClickListener(this);
		rl_selector_title_city.setOnClickListener(this);
		et_contents.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search runs when a real Enter key event or the keyboard's search action is
				// delivered; other editor actions do nothing. Returning false leaves default handling
				// in place.
				if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						search();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_selector_title:
			finish();
			break;

		case R.id.iv_search:
			search();
			break;
		case R.id.rl_notshow:
			// Code 606 is sent with no Intent, so the caller receives only the code.
			setResult(606);
			finish();
			break;
		case R.id.rl_selector_title_city:
			setResult(702);
			finish();
		default:
			break;
		}
	}

	public void search() {
		String searchWord = et_contents.getText().toString();
		// An empty query only shows a toast; otherwise the keyboard is closed and the adapter is
		// given the word to search for.
		if (TextUtils.isEmpty(searchWord)) {
			makeToast("请输入您要搜索的钓点名称");
		} else {
			Utils.hideKeyboard(et_contents);
			adapter.setWord(searchWord);
		}
	}

	public AMapLocation getAMapLocation() {
		return amapLocation;
	}

	public String getErrorLocation() {
		return errorLocation;
	}

	/**
	 * The plain Location callbacks are left empty; only the AMapLocation overload below acts on
	 * fixes.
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
		// A fix counts as good only when it is non-null and its AMap error code is 0; the
		// short-circuit keeps a null fix from having its exception read.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			this.amapLocation = amapLocation;
			Intent intent = new Intent();
			intent.setAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
			sendBroadcast(intent);

		} else {
			errorLocation = "error";
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Requests "lbs" updates with a minimum interval of 60 * 1000 = 60,000 ms and a
			// minimum distance of 10, delivered to this activity.
			mAMapLocationManager.requestLocationData(
					"lbs", 60 * 1000, 10, this);
		}
	}

	private void removeLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		// Clearing the field lets the next initLocation build a fresh proxy and request updates
		// again.
		mAMapLocationManager = null;
	}

}
