/*
 * Shows a pageable list of fishing spots near the user's position, with an optional promoted spot
 * as a list header and a keyword search that swaps in a second list. A single location fix from
 * the AMap location service starts everything: onLocationChanged(AMapLocation) calls
 * getPromotionData, its result reaches mHandler, and initListViewData then calls getListViewData
 * for the first list page. Each network callback posts a message to mHandler, and handleMessage
 * updates views and hands list responses to getListViewDataSuccess. That method picks
 * setRefreshData or setMoreData from the page counter of the active list. The search flag, pagerNo
 * and searchPagerNo, and locationError with amapLocation are shared by all these methods and
 * decide which list, page and coordinates each request uses.
 */
package com.telrelia.fishing.app.contents.pond;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.FishPlaceListViewAdapter;
import com.telrelia.fishing.adapters.FishPlaceListViewSearchAdapter;
import com.telrelia.fishing.api.FishPlaceRecommendItem;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.beans.FishPlaceInfo;
import com.telrelia.fishing.beans.FishPlaceInfoResult;
import com.telrelia.fishing.beans.FishPlaceRecommendResult;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.fishing.views.pulltorefresh.EndlessListview;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshEndlessListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the AMap location listener so that the one fix asked for in initLocation arrives in
 * onLocationChanged(AMapLocation).
 */
public class DiaodianActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {

	protected static final String TAG = "DiaodianActivity";
	/**
	 * diaodian_listview holds the nearby list and lv_search holds search results. The click
	 * handlers and the search action keep only one of them visible.
	 */
	private PullToRefreshEndlessListView diaodian_listview, lv_search;
	private List<FishPlaceRecommendItem> recommends = new ArrayList<FishPlaceRecommendItem>();
	/**
	 * These what codes and the two below are the messages mHandler handles.
	 */
	protected static final int GETPROMOTIONDATASUCCEESS = 5;
	protected static final int GETPROMOTIONDATAFAILURE = 6;
	protected static final int GETLISTVIEWDATASUCCESS = 7;
	protected static final int GETLISTVIEWDATAFAILURE = 8;
	private static final int NOTLOCATION = 2;
	private static final int LOCATIONSUCCESS = 3;
	/**
	 * Header image size in pixels, set in onCreate to a third of the screen width and an eighth of
	 * its height.
	 */
	private int imageWidth, imageheight;
	private EditText et_searchpond;
	private TextView tv_name, tv_address, tv_cancel, tv_notlocation, load_text,
			tv_nodata;// 热门名称 热门地址 取消搜索
	private IconFontTextView tv_create, leftButton, tv_map;
	private ImageButton ib_clear;
	private LinearLayout ll_loaddata;
	private View diaodianHead;// 热门钓点布局
	private EndlessListview endlessListview, searchEndlessListview;
	private FishPlaceListViewAdapter adapter;
	private FishPlaceListViewSearchAdapter searchAdapter;
	/**
	 * Passed as a cache timeout of 7200 while true. A pull refresh sets it to false, and from then
	 * on every list request passes -1, because nothing shown sets it back.
	 */
	private boolean useCashe = true;
	/**
	 * Index of the next page to request for each list. When the index is 0, the next successful
	 * response replaces that list instead of appending to it.
	 */
	private int pagerNo = 0, searchPagerNo = 0;
	private List<FishPlaceInfo> infos = new ArrayList<FishPlaceInfo>();
	private List<FishPlaceInfo> searchInfos = new ArrayList<FishPlaceInfo>();
	/**
	 * Set from the promoted item by setItemForView and sent to the detail screen when the header
	 * is tapped.
	 */
	public int id;// 热门单位id， title标题
	private String title, word;
	/**
	 * Decides which list, page counter, adapter and indicators the shared loading methods act on.
	 */
	private boolean search = false;
	/**
	 * Set by onLocationChanged when no usable fix came back. It makes getPromotionData skip its
	 * request and getListViewData send zero coordinates.
	 */
	private boolean locationError = false;
	private LocationManagerProxy mAMapLocationManager;
	private AMapLocation amapLocation;
	private double longitude;
	private double latitude;
	private LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Network callbacks post here, so view changes run on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTLOCATION:
				ll_loaddata.setVisibility(View.GONE);
				tv_notlocation.setVisibility(View.VISIBLE);
				diaodian_listview.setVisibility(View.GONE);
				break;
			case LOCATIONSUCCESS:
				diaodian_listview.setVisibility(View.VISIBLE);
				load_text.setText("正在加载数据");
				break;
			// This message is sent only when the data list is non-empty, so get(0) exists. The
			// first item fills the header, and the list is then loaded with the header attached.
			case GETPROMOTIONDATASUCCEESS:// 获取热门
				FishPlaceRecommendResult result = (FishPlaceRecommendResult) msg.obj;
				recommends.addAll(result.getData());
				setItemForView(result.getData().get(0), diaodianHead);
				tv_notlocation.setVisibility(View.GONE);
				initListViewData(true);
				break;
			case GETPROMOTIONDATAFAILURE:// 获取热门失败
				tv_notlocation.setVisibility(View.GONE);
				initListViewData(false);
				break;
			case GETLISTVIEWDATASUCCESS:// 获取列表信息成功
				ll_loaddata.setVisibility(View.GONE);
				tv_map.setVisibility(View.VISIBLE);
				// arg1 is 1 when the request was made in search mode. If search was cancelled
				// before the reply arrived, the reply is dropped and only the search list's
				// loading indicator is ended.
				if (msg.arg1 == 1 && !search) {
					searchEndlessListview.loadingCompleted();
					break;
				}
				String listViewDatas = (String) msg.obj;
				getListViewDataSuccess(listViewDatas);
				break;
			// Ends the loading and refresh indicators of both lists so another load can be
			// triggered.
			case GETLISTVIEWDATAFAILURE:// 获取列表数据失败
				tv_map.setVisibility(View.VISIBLE);
				ll_loaddata.setVisibility(View.GONE);
				makeToast("您当前的网络出现了错误");
				endlessListview.loadingCompleted();
				diaodian_listview.onRefreshComplete();
				searchEndlessListview.loadingCompleted();
				lv_search.onRefreshComplete();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.MTAEventStatistics(this, "fish_place", "fish_place_para");// 钓点统计
		setContentView(R.layout.activity_diaodian_main);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The network flag is read once, here. When online, tv_nodata is given the empty-search
		// text, which later handlers show.
		if (!Setting.isNetConnected) {
			tv_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("您的网络出错了");
		} else {
			tv_nodata.setVisibility(View.GONE);
			tv_nodata.setText("没有搜索到相关钓点");
		}
		// Integer arithmetic: on a 1080-pixel-wide screen, 1080 * 1 / 3 gives 360.
		imageWidth = Utils.screenWidth(this) * 1 / 3;
		imageheight = Utils.screenHeight(this) * 1 / 8;
		params1.setMargins(0, 0, 0, 0);
		params2.setMargins(5, 0, 0, 0);
		// Order matters here. initView sizes the header image from imageWidth and imageheight,
		// initListener needs the header and views built by initView, and initLocation comes last
		// because its callback drives the views.
		initAnimationView();
		initView();
		initListener();
		initLocation();
	}

	// 获取高德地图信息
	private void initLocation() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Nothing is loaded until this fix reaches onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 100, this); // 定位一次
		}
	}

	/**
	 * Location updates are stopped and the manager destroyed on pause. initLocation runs again on
	 * resume while no fix has arrived.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is restarted only when there is neither a fix nor an error, so after a
		// failed fix no new attempt is made on resume.
		if (amapLocation == null && !locationError) {
			initLocation();
		}
	}

	/**
	 * Parses a list response for whichever list is active. On status 0 with items, page 0 replaces
	 * the data and later pages append, and the counter then moves on. For example, pagerNo 0 leads
	 * to a refresh and becomes 1, and the next onLoading requests page_index 1, appends, and
	 * leaves 2. A failed parse or a non-zero status shows tv_nodata and ends that list's
	 * indicators.
	 */
	private void getListViewDataSuccess(String t) {
		// Re-enables endless loading for the main list before each result is handled, so a refresh
		// after reaching the end can load further pages again.
		if (endlessListview != null && !search) {
			endlessListview.resetAllLoadingComplete();
		}
		FishPlaceInfoResult result = JSON.parseObject(t,
				FishPlaceInfoResult.class);
		if (result != null && result.getStatus() == 0) {
			if (result.getData().getList() != null
					&& result.getData().getList().size() > 0) {
				if (search ? searchPagerNo == 0 : pagerNo == 0) {
					setRefreshData(result);
				} else {
					setMoreData(result);
				}
				if (search) {
					searchPagerNo++;
				} else {
					pagerNo++;
				}
			} else {
				NotData();
			}
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
			if (search) {
				searchEndlessListview.loadingCompleted();
				lv_search.onRefreshComplete();
			} else {
				endlessListview.loadingCompleted();
				diaodian_listview.onRefreshComplete();
			}
		}
	}

	/**
	 * An empty page after the first marks the active list as fully loaded. An empty first page
	 * only shows tv_nodata.
	 */
	private void NotData() {
		if (search ? searchPagerNo != 0 : pagerNo != 0) {
			if (search) {
				searchEndlessListview.loadingCompleted();
				searchEndlessListview.allLoadingComplete();
			} else {
				diaodian_listview.onRefreshComplete();
				endlessListview.loadingCompleted();
				endlessListview.allLoadingComplete();
			}
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
		}
	}

	private void initAnimationView() {
		ll_loaddata = (LinearLayout) findViewById(R.id.ll_loaddata);
		load_text = (TextView) findViewById(R.id.load_text);
	}

	private void initView() {
		// Inflated once. initListViewData adds this header to the main list or removes it.
		diaodianHead = LayoutInflater.from(this).inflate(
				R.layout.activity_diaodian_head, null);
		ImageView iv_diaodianpic = (ImageView) diaodianHead
				.findViewById(R.id.iv_diaodianpic);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				imageWidth, imageheight);
		iv_diaodianpic.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_diaodianpic.setLayoutParams(params);
		ib_clear = (ImageButton) findViewById(R.id.ib_clear);
		ib_clear.setOnClickListener(this);
		ib_clear.setVisibility(View.GONE);
		// 钓点列表
		diaodian_listview = (PullToRefreshEndlessListView) findViewById(R.id.diaodian_listview);

		endlessListview = diaodian_listview.getRefreshableView();
		adapter = new FishPlaceListViewAdapter(DiaodianActivity.this, infos);
		diaodian_listview.setAdapter(adapter);
		// 钓点搜索
		lv_search = (PullToRefreshEndlessListView) findViewById(R.id.lv_search);
		searchEndlessListview = lv_search.getRefreshableView();
		searchAdapter = new FishPlaceListViewSearchAdapter(
				DiaodianActivity.this, searchInfos);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_notlocation = (TextView) findViewById(R.id.tv_notlocation);// 提示无法获取到地址
		et_searchpond = (EditText) findViewById(R.id.et_searchpond);
		leftButton = (IconFontTextView) findViewById(R.id.leftButton);
		tv_create = (IconFontTextView) findViewById(R.id.tv_create);
		tv_map = (IconFontTextView) findViewById(R.id.tv_map);
		// Only toggles the clear button according to whether the field has text.
		et_searchpond.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
				}
			}
		});
		et_searchpond.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String et_value = et_searchpond.getText().toString().trim();
				// Enter key events and the keyboard's search action start a search; other editor
				// actions are ignored. Returning false lets the default handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (TextUtils.isEmpty(et_value)) {
						makeToast("请输入关键字");
					} else {
						// A new search switches to lv_search and resets searchPagerNo to 0, so the
						// first result replaces searchInfos. word keeps the raw text, and only the
						// emptiness check uses the trimmed value. With search set to true,
						// initListViewData leaves the header alone and just fetches.
						tv_cancel.setVisibility(View.VISIBLE);
						diaodian_listview.setVisibility(View.GONE);
						lv_search.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						search = true;
						ll_loaddata.setVisibility(View.VISIBLE);
						Utils.hideKeyboard(et_searchpond);
						searchPagerNo = 0;
						searchEndlessListview.resetAllLoadingComplete();
						word = et_searchpond.getText().toString();
						initListViewData(false);
					}
				}
				return false;
			}
		});

	}

	private void initListener() {
		tv_cancel.setOnClickListener(this);
		// Opens the details for the id and title stored by the last setItemForView call.
		diaodianHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				intent.setClass(DiaodianActivity.this,
						DiaodianDetailActivity.class);
				startActivity(intent);
			}
		});

		diaodian_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<EndlessListview>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<EndlessListview> refreshView) {
						// Resetting pagerNo makes the response replace the main list. useCashe
						// stays false for every later request.
						pagerNo = 0;
						useCashe = false;
						getListViewData();
					}
				});
		// 加载数据
		endlessListview
				.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
					@Override
					public void onLoading() {
						// Both loading listeners call the same method, and search at call time
						// decides which counter and list the request serves.
						getListViewData();
					}
				});
		searchEndlessListview
				.setLoadingListener(new EndlessListview.PullLoadingListViewListener() {
					@Override
					public void onLoading() {
						getListViewData();
					}
				});

		leftButton.setOnClickListener(this);
		tv_create.setOnClickListener(this);
		tv_map.setOnClickListener(this);
	}

	// 热门
	private void getPromotionData() {
		AjaxParams params = new AjaxParams();
		// The promotion request always asks for page 0.
		params.put("page_index", "0");
		params.put("coord_type", "gcj02");
		String url = "/v1/diaodian/getPromotionPond";
		// Without a fix, the list is hidden and the no-location text is shown. Neither the
		// promotion request nor the list request is made on this path.
		if (locationError) {
			mHandler.sendEmptyMessage(NOTLOCATION);
		} else {
			mHandler.sendEmptyMessage(LOCATIONSUCCESS);// 刚启动软件，需要加载钓点
			// amapLocation is set here, because locationError is only false after
			// onLocationChanged has stored a fix.
			longitude = amapLocation.getLongitude();
			latitude = amapLocation.getLatitude();
			params.put("longitude", longitude + "");
			params.put("latitude", latitude + "");
			// Promotion requests always pass 7200, whatever useCashe holds.
			int timeout = 7200;// （如果能定位到的话）
			mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					FishPlaceRecommendResult result = JSON.parseObject(t,
							FishPlaceRecommendResult.class);
					// An empty data list and a bad status both become GETPROMOTIONDATAFAILURE,
					// which loads the list without the header.
					if (result != null && result.getStatus() == 0) {
						if (result.getData() != null
								&& result.getData().size() > 0) {
							mHandler.sendMessage(mHandler.obtainMessage(
									GETPROMOTIONDATASUCCEESS, result));
						} else {
							mHandler.sendEmptyMessage(GETPROMOTIONDATAFAILURE);
						}
					} else {
						mHandler.sendEmptyMessage(GETPROMOTIONDATAFAILURE);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					mHandler.sendEmptyMessage(GETPROMOTIONDATAFAILURE);
				}

			}, timeout);
		}
	}

	/**
	 * Fills the header view v from item and stores its title and pond id for the header's click
	 * handler.
	 */
	public void setItemForView(FishPlaceRecommendItem item, View v) {
		title = item.getTitle();
		id = item.getPond_id();
		ImageView iv_diaodianpic = (ImageView) v
				.findViewById(R.id.iv_diaodianpic);
		ImageUtils.displayImageRoundCorner(iv_diaodianpic, item.getCover(),
				R.drawable.icon_diaodian_recomend_default);
		tv_name = (TextView) v.findViewById(R.id.tv_name);// 热门名称
		tv_address = (TextView) v.findViewById(R.id.tv_address);// 热门地址
		// The text widths leave room for the image, and the name loses a further 160 pixels.
		tv_name.setMaxWidth(Utils.screenWidth(this) - 160 - imageWidth);
		tv_address.setMaxWidth(Utils.screenWidth(this) - imageWidth);
		tv_name.setText(title);
		tv_address.setText(item.getAddress());
		// 距离
		int distance = item.getDistance();
		if (distance == 0) {
			distance = 1;
		}
		String text = distance + "米以内";
		if (distance > 1000) {
			if (distance % 1000 > 0) {
				text = (distance / 1000 + 1) + "千米以内";
			} else {
				text = distance / 1000 + "千米以内";
			}
		}
		// -1 is neither 0 nor over 1000, so it reaches this check unchanged and blanks the text.
		if (distance == -1) {
			text = "";
		}
		((TextView) v.findViewById(R.id.tv_distance)).setText(text);
		// 推荐
		IconFontTextView iv_recommend = (IconFontTextView) v
				.findViewById(R.id.tv_recommend);
		// The recommend icon shows only when is_ok is 1, and the medal only when vip_level is
		// positive.
		if (item.getIs_ok() == 1) {
			iv_recommend.setVisibility(View.VISIBLE);
		} else {
			iv_recommend.setVisibility(View.GONE);
		}
		IconFontTextView iv_medal = (IconFontTextView) v
				.findViewById(R.id.tv_medal);
		if (item.getVip_level() > 0) {
			iv_medal.setVisibility(View.VISIBLE);
		} else {
			iv_medal.setVisibility(View.GONE);
		}
		IconFontTextView iv_jing = (IconFontTextView) v
				.findViewById(R.id.tv_jing);
		IconFontTextView iv_tian = (IconFontTextView) v
				.findViewById(R.id.tv_tian);
		IconFontTextView iv_mian = (IconFontTextView) v
				.findViewById(R.id.tv_mian);
		// The price-type icons are set by the list adapter, so the header matches the list rows.
		adapter.setViewVisible(iv_jing, iv_mian, iv_tian, item.getPrice_type());
	}

	// 列表
	private void getListViewData() {
		AjaxParams params = new AjaxParams();
		// The page index comes from the counter of the list that is active when the request is
		// made.
		if (search) {
			params.put("page_index", searchPagerNo + "");
		} else {
			params.put("page_index", pagerNo + "");
		}
		params.put("coord_type", "gcj02");
		String url = "/v1/diaodian/getPondList_V2";
		// With no fix, the coordinates are sent as 0.
		if (locationError) {
			params.put("longitude", "0");
			params.put("latitude", "0");
		} else {
			params.put("longitude", amapLocation.getLongitude() + "");
			params.put("latitude", amapLocation.getLatitude() + "");
		}
		// word is emptied by clear and cancel, so main-list requests carry no q parameter.
		if (!TextUtils.isEmpty(word)) {
			params.put("q", word);
		}
		int timeout = 7200;
		if (!useCashe) {
			timeout = -1;
		}

		// Captures the mode at request time so mHandler can tell which list the reply belongs to,
		// even if search changes meanwhile.
		final boolean searchRequest = search;
		mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				mHandler.sendMessage(mHandler.obtainMessage(
						GETLISTVIEWDATASUCCESS, searchRequest ? 1 : 0, 0, t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The failure message carries no list marker, so the handler ends the indicators
				// of both lists.
				mHandler.sendEmptyMessage(GETLISTVIEWDATAFAILURE);
			}
		}, timeout);
	}

	// 加载更多
	private void setMoreData(FishPlaceInfoResult result) {
		// Appends a later page to the active list's data and ends its loading indicator.
		if (search) {
			searchInfos.addAll(result.getData().getList());
			searchEndlessListview.loadingCompleted();
			searchAdapter.notifyDataSetChanged();
		} else {
			infos.addAll(result.getData().getList());
			endlessListview.loadingCompleted();
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新
	private void setRefreshData(FishPlaceInfoResult result) {
		// The search adapter is attached to lv_search when the first result page arrives, and each
		// later first page clears the old results before adding.
		if (search) {
			searchInfos.clear();
			searchInfos.addAll(result.getData().getList());
			lv_search.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			lv_search.onRefreshComplete();
		} else {
			infos.clear();
			infos.addAll(result.getData().getList());
			// A first page with fewer than 10 entries, such as 6, ends the loading indicator at
			// once.
			if (result.getData().getList().size() < 10) {
				endlessListview.loadingCompleted();
			}
			adapter.notifyDataSetChanged();
			diaodian_listview.onRefreshComplete();
		}
	}

	// 根据是否有热门钓点添加或移除头部
	private void initListViewData(boolean isNeedRecommend) {// 添加头部
		// Changes the header only in main-list mode and while the list has fewer than two headers.
		// It adds the header when a promotion exists and removes it otherwise.
		if (endlessListview.getHeaderViewsCount() < 2 && !search) {
			if (!isNeedRecommend) {
				if (endlessListview.getHeaderViewsCount() > 0) {
					endlessListview.removeHeaderView(diaodianHead);
				}
			} else {
				endlessListview.addHeaderView(diaodianHead);
			}
		}
		// The list is fetched whether or not the header changed.
		getListViewData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// Clear returns to the main list but leaves tv_cancel, tv_nodata and the loading view as
		// they are, while cancel also hides them. Neither one reloads or clears infos.
		case R.id.ib_clear:
			search = false;
			word = "";
			et_searchpond.setText("");
			Utils.hideKeyboard(et_searchpond);
			diaodian_listview.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
			break;
		case R.id.tv_cancel:
			search = false;
			word = "";
			Utils.hideKeyboard(et_searchpond);
			ll_loaddata.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			et_searchpond.setText("");
			ib_clear.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			diaodian_listview.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
			break;
		case R.id.tv_map:
			Intent mapIntent = new Intent(DiaodianActivity.this,
					DiaodianMapActivity.class);
			startActivity(mapIntent);
			break;
		case R.id.tv_create:
			Intent intent = new Intent();
			// Users who are not logged in are sent to the login screen instead of pond creation.
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(DiaodianActivity.this, LoginActivity.class);
			} else {
				intent.setClass(DiaodianActivity.this, CreatePondActivity.class);
			}
			startActivity(intent);
			break;
		}
	}

	/**
	 * Tests whether targetValue equals any element of arr.
	 */
	public boolean useList(String[] arr, String targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

	/**
	 * These platform location callbacks do nothing; the AMap callback below does the work.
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
		// Only a non-null fix with error code 0 is stored. Otherwise locationError is set and any
		// earlier fix is kept. getPromotionData runs either way, so the screen always leaves its
		// loading state.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {// 定位成功回调信息，设置相关消息
			this.amapLocation = amapLocation;
			locationError = false;
		} else {
			locationError = true;
		}
		getPromotionData();
	}

}
