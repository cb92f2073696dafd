/*
 * Builds the discovery tab: a list whose header holds an auto-scrolling ad pager with indicator
 * points, shortcut entries and a weather button, followed by at most three news items. On view
 * creation it finds the views and requests news and ads through the host MainTabActivity's
 * cachable HTTP client. It loads weather either for the city saved in settings or for the current
 * map location. Ad results go through a Handler that sizes the points and sets up the pager, and
 * page changes come back through onPagerSelected to recolor the points. A broadcast receiver waits
 * for a location fix when no city is saved, and onResume retries the news request while the
 * no-data text is showing.
 */
package com.telrelia.fishing.main.gai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.api.WeatherGetNowResult;
import com.telrelia.fishing.api.WeatherGetNowResultDataItem;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsActivity;
import com.telrelia.fishing.adapters.FoundActivityAdapter;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.NewsInformationActivity;
import com.telrelia.fishing.app.contents.news.PosterPagerAdapter;
import com.telrelia.fishing.app.contents.pond.DiaodianActivity;
import com.telrelia.fishing.app.contents.weather.WeatherCity;
import com.telrelia.fishing.app.contents.weather.WeatherForecastActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.utils.GaodeMapUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.viewpager.autoplay.MyPagerChangeListener;
import com.telrelia.fishing.view.viewpager.autoplay.MyViewpagerTouchListener;
import com.telrelia.fishing.view.viewpager.autoplay.Points;
import com.telrelia.fishing.view.viewpager.autoplay.PostPageChange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * 发现
 */
public class FoundFragment extends Fragment implements View.OnClickListener,
		MyPagerChangeListener {
	public static final String TAG = "FoundFragment";
	/**
	 * The what code the handler switches on when an ad result is posted to it.
	 */
	protected static final int LOADADONSUCCESS = 0;// 加载广告成功
	private View view;
	private MainTabActivity mainTabActivity;
	private ImageButton leftButton;// 返回按钮
	private Context mContext;

	private View listHead;
	private AutoScrollViewPager mPosterPager;

	private LinearLayout pointsLayout;// 广告小点的布局
	/**
	 * Last page position reported by onPagerSelected; initPoints passes it to Points as the
	 * starting index.
	 */
	private int index = 0;

	private List<ImageView> points = null;

	/**
	 * Number of indicator points. It is replaced by the ad count when ads arrive, and
	 * onPagerSelected uses it both as the loop bound and as the modulus.
	 */
	private int count = 4;
	/**
	 * Passed to the pager's setInterval once ads are loaded.
	 */
	private int interval = 3000;

	public List<CommonGetAdResultItem> items = new ArrayList<CommonGetAdResultItem>();
	/**
	 * Stays null until loadWeatherInfo() obtains a fix. The receiver checks it so that a location
	 * broadcast only triggers a weather load while no fix is held yet.
	 */
	private AMapLocation amapLocation;

	private Button bt_weather;// 天气
	private Button bt_more;// 更多
	private ListView lv_activity_found;

	/**
	 * Backing list shared with the adapter. setListData appends to it, and the item click handler
	 * indexes into it.
	 */
	private List<NewsItemObj> lists = new ArrayList<NewsItemObj>();
	private TextView tv_find_friends;// 找朋友
	private TextView tv_fish_active;// 赛事
	private TextView tv_fishplace;// 钓点
	private TextView tv_study;// 技巧
	/**
	 * Updated from settings in loadWeatherInfo(boolean) and from the city id returned in the
	 * weather response.
	 */
	private int currentCityId;// 当前城市id
	private FoundActivityAdapter adapter;
	/**
	 * Sent as the begin_value request parameter. This fragment never changes it, so every request
	 * starts at 0.
	 */
	private int beginValue = 0;// 起始条数
	private int pagerNo = 0;// 当前页码
	private TextView tv_no_data;// 无数据
	private LinearLayout ll_progressBar;// 加载进度条
	/**
	 * When false, initListData passes a cache duration of -1 instead of 7200.
	 */
	private boolean useCashe = true;// 是否使用缓存
	private int type_id = 0;// 新闻列表的分类id

	/**
	 * Built without an explicit looper, so it runs messages on the thread that constructs the
	 * fragment. The ad callback posts its result here so that the pager and points are set up on
	 * that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADADONSUCCESS:// 加载广告成功
				CommonGetAdResult getAdResult = (CommonGetAdResult) msg.obj;
				// The points, one per ad, are built before the adapter and current item are set,
				// because onPagerSelected indexes into points.
				count = getAdResult.getData().size();
				initPoints();
				ll_progressBar.setVisibility(View.GONE);
				mPosterPager
						.setAdapter(new PosterPagerAdapter(mContext, getAdResult
								.getData(), mPosterPager));
				// The pager starts at count × 500, a multiple of count, so the first point is
				// highlighted.
				mPosterPager.setCurrentItem(count * 500);
				mPosterPager.setInterval(interval);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainTabActivity, because every request in this fragment goes through
		// its mFinalHttp.
		mainTabActivity = (MainTabActivity) getActivity();
		mContext = getActivity();
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_found_new, null);
		// The head layout is inflated on its own and later added as the list header. The ad pager,
		// points, shortcuts and more button therefore scroll together with the news items.
		listHead = LayoutInflater.from(mContext).inflate(
				R.layout.activity_found_new_head, null);

		// Registered before loadWeatherInfo() runs, because that method unregisters the receiver
		// once weather can be requested. Unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
		mContext.registerReceiver(receiver, filter);

		// init must come first, because initPoster and initListener use the views it finds.
		init();
		initPoster();
		initListener();
		initListData();

		loadWeatherInfo();
		loadAdConfiguration();
		return view;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.telrelia.finshing.intent.action.gaode.location.received.success")) {
				// Once a fix is held, later location broadcasts are ignored.
				if (amapLocation == null)
					loadWeatherInfo();
			}
		}

	};

	/**
	 * 页面初始化
	 */
	private void init() {

		// The more button sits in the list header, while the weather button is in the fragment's
		// own layout.
		bt_more = (Button) listHead.findViewById(R.id.bt_more);
		bt_weather = (Button) view.findViewById(R.id.bt_weather);
		lv_activity_found = (ListView) view
				.findViewById(R.id.lv_activity_found);

		mPosterPager = (AutoScrollViewPager) listHead
				.findViewById(R.id.poster_pager);
		pointsLayout = (LinearLayout) listHead.findViewById(R.id.points);
		points = new LinkedList<ImageView>();
		ll_progressBar = (LinearLayout) listHead
				.findViewById(R.id.ll_progressBar);

		tv_find_friends = (TextView) listHead.findViewById(R.id.tv_find_friends);
		tv_fish_active = (TextView) listHead.findViewById(R.id.tv_fish_active);
		tv_fishplace = (TextView) listHead.findViewById(R.id.tv_fishplace);
		tv_study = (TextView) listHead.findViewById(R.id.tv_study);
		tv_no_data = (TextView) listHead.findViewById(R.id.tv_no_data);
		// The header is added before setAdapter, which older ListView versions require.
		lv_activity_found.addHeaderView(listHead);
		adapter = new FoundActivityAdapter(lists, mContext);
		lv_activity_found.setAdapter(adapter);
	}

	/**
	 * 广告小点
	 */
	private void initPoints() {
		// Points gets the current index, the ad count, the shared points list and the layout.
		// onPagerSelected later reads the first count entries of that same list.
		Points mPoints = new Points(index, count, points, pointsLayout, mContext);
		mPoints.setMargin(8, 15, 8, 15);
		mPoints.setSelectedPoint(R.drawable.feature_point_cur);
		mPoints.setUnselectedPoint(R.drawable.feature_point);
		mPoints.init(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 按钮点击监听
	 */
	private void initListener() {
		bt_weather.setOnClickListener(this);
		bt_more.setOnClickListener(this);

		// 点击新闻条目
		lv_activity_found.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头不是新闻条目
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("news_id", lists.get(position - 1).getId());
				startActivity(intent);

			}
		});
		tv_fish_active.setOnClickListener(this);
		tv_fishplace.setOnClickListener(this);
		tv_find_friends.setOnClickListener(this);
		tv_study.setOnClickListener(this);
	}

	/**
	 * 初始化新闻列表
	 */
	private void initListData() {
		AjaxParams params = new AjaxParams();
		params.put("begin_value", beginValue + "");
		params.put("page_index", pagerNo + "");
		params.put("menu", "new");
		params.put("type_id", type_id + "");
		// The cache duration is 7200 by default and -1 when useCashe is off.
		int duration = 7200;
		if (!useCashe) {
			duration = -1;
		}

		mainTabActivity.mFinalHttp.cachableGetV2("/v1/news/getNewsList",
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObjectOne = JSON.parseObject(t);
							// Each step is null-guarded. Success needs status 0 and a parseable
							// list. An empty list leaves the view unchanged, and any other outcome
							// shows the no-data text.
							Integer status = jsonObjectOne != null ? jsonObjectOne.getInteger("status") : null;
							String data = jsonObjectOne != null ? jsonObjectOne.getString("data") : null;
							JSONObject jsonObjectTwo = JSON.parseObject(data);
							String newsData = jsonObjectTwo != null ? jsonObjectTwo.getString("list") : null;
							List<NewsItemObj> newsItemObjs = JSON.parseArray(
									newsData, NewsItemObj.class);
							if (newsItemObjs != null && status != null
									&& status.intValue() == 0) {// 新闻列表获取成功
								if (newsItemObjs.size() > 0) {
									setListData(newsItemObjs);
								}
							} else {
								tv_no_data.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// Parse errors take the same path as network failures: the no-data
							// text shows, and onResume retries later.
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						tv_no_data.setVisibility(View.VISIBLE);
					}
				}, duration);

	}

	/**
	 * 设置新闻列表的数据，最多取前三条
	 * 
	 * @param newsItemObjs
	 */
	private void setListData(List<NewsItemObj> newsItemObjs) {
		// Appends at most the first three items. For example, five returned items add entries 0, 1
		// and 2, and two returned items add both.
		for (int i = 0; i < 3 && i < newsItemObjs.size(); i++) {
			lists.add(newsItemObjs.get(i));
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 网络请求加载广告
	 */
	private void loadAdConfiguration() {
		AjaxParams params = new AjaxParams();
		params.put("adcode", "android_index");

		mainTabActivity.mFinalHttp.cachableGetV2("/v1/common/getAd", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							CommonGetAdResult getAdResult = JSON.parseObject(t,
									CommonGetAdResult.class);
							// Status 0 with a non-empty ad list goes to the handler. Anything else
							// goes to onFailure, which does nothing, so the progress bar stays
							// visible.
							if (getAdResult != null
									&& getAdResult.getStatus() == 0
									&& getAdResult.getData().size() > 0) {// 加载广告成功

								Message msg = handler.obtainMessage(
										LOADADONSUCCESS, getAdResult);
								handler.sendMessage(msg);
							} else {
								onFailure(null, -1, "");
							}

						} catch (JSONException e) {
							onFailure(e, -1, "");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				}, 7200);
	}

	/**
	 * 广告滚动
	 */
	private void initPoster() {
		// 设置进度条lineLayout的高度
		ll_progressBar
				.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, Utils
								.screenWidth(mainTabActivity) / 2));

		// 改变图片的比例
		mPosterPager.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, Utils
						.screenWidth(mainTabActivity) / 2));

		// 页面切换监听
		mPosterPager.setOnPageChangeListener(new PostPageChange(this));
		// Cycle mode lets the pager move past either end, which together with the start page of
		// count × 500 gives wrap-around scrolling.
		mPosterPager
				.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);

		// 触摸监听
		mPosterPager.setOnTouchListener(new MyViewpagerTouchListener(
				mPosterPager));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto scroll runs only while the fragment is resumed, because onPause stops it.
		mPosterPager.startAutoScroll();

		// 无数据时重新加载
		if (tv_no_data.getVisibility() == View.VISIBLE) {
			tv_no_data.setVisibility(View.GONE);
			initListData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mPosterPager.stopAutoScroll();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the registration made in onCreateView.
		mContext.unregisterReceiver(receiver);
	}

	/**
	 * 获取天气信息，优先获取设置中的城市序号，若设置中无天气序号 获取高德定位的坐标
	 */
	private void loadWeatherInfo() {
		// This local shadows the field. A value of 0 means no city is saved, so the map location
		// is used instead.
		int currentCityId = SettingLogic.getCurrentWeatherCityId();
		// 设置的城市为0,则获取定位
		if (currentCityId == 0) {
			// If the fix is null here, nothing is requested and the receiver stays registered
			// until a location broadcast calls this method again.
			amapLocation = GaodeMapUtils.getInstance().getAmapLocation(mContext,
					-1L);

			if (amapLocation != null) {
				mContext.unregisterReceiver(receiver);
				// Two requests are made: one with a much longer cache duration, so stored weather
				// can be shown, and one with a short duration of 60 to refresh it. Both results go
				// to onWeatherInfoLoaded.
				loadWeatherInfo(true);
				loadWeatherInfo(false);
			}
			// 设置的城市为不为0
		} else {
			mContext.unregisterReceiver(receiver);
			loadWeatherInfo(true);
			loadWeatherInfo(false);
		}
	}

	/**
	 * 获取最新的天气信息
	 * 
	 * @param useCache
	 */
	private void loadWeatherInfo(boolean useCache) {
		AjaxParams params = new AjaxParams();
		int currentCityId = SettingLogic.getCurrentWeatherCityId();
		// 要发送的天气查询条件
		this.currentCityId = currentCityId;
		if (currentCityId == 0) {
			params.put("type", "gps");
			// The GPS query sends longitude then latitude, for example "120.15,30.28". This branch
			// relies on amapLocation having been set by loadWeatherInfo().
			params.put("city", amapLocation.getLongitude() + ","
					+ amapLocation.getLatitude());
		} else {
			params.put("type", "city");
			params.put("city", currentCityId + "");
		}

		if (useCache) {
			mainTabActivity.mFinalHttp.cachableGetV2("/v1/weather/getNow",
					params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							onWeatherInfoLoaded(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

						}
					},315360000,true);
		} else {
			mainTabActivity.mFinalHttp.cachableGetV2("/v1/weather/getNow",
					params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							onWeatherInfoLoaded(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

						}
					}, 60, true);
		}
	}

	/**
	 * 请求天气数据成功后调用
	 * 
	 * 
	 * @param json
	 *            返回json
	 */
	private void onWeatherInfoLoaded(String json) {
		try {
			WeatherGetNowResult getNowResult = new WeatherGetNowResult(
					new JsonFactory().createJsonParser(json));
			// The first data item's city id is saved to settings, so later loads query by city
			// instead of GPS. Any parse exception is swallowed and leaves the view unchanged.
			if (getNowResult != null && getNowResult.getData() != null
					&& getNowResult.getData().size() > 0) {
				WeatherGetNowResultDataItem item = getNowResult.getData().get(0);
				SettingLogic.setCurrentWeatherCityId(item.getCityid());
				currentCityId = item.getCityid();
				WeatherCity weatherCity = WeatherCity.loadByCityId(mContext,
						item.getCityid());
				// The weather button is shown only if the returned city id is found by
				// WeatherCity.loadByCityId.
				if (weatherCity != null) {
					bt_weather.setVisibility(View.VISIBLE);
				} else {
					bt_weather.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_weather:
			int cityId = SettingLogic.getCurrentWeatherCityId();
			// With no saved city, a tap on the weather button does nothing.
			if (cityId != 0) {
				// 跳到天气详情页面
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherForecastActivity.class);
				startActivity(intent);
			}
			break;
		// 点击跳转到找朋友界面
		case R.id.tv_find_friends:
			startActivity(new Intent(mContext, FindFriendsActivity.class));
			break;
		// 点击钓点按钮
		case R.id.tv_fishplace:
			startActivity(new Intent(mContext, DiaodianActivity.class));
			break;
		// 点击赛事按钮
		case R.id.tv_fish_active:
			Intent intent3 = new Intent();
			intent3.setClass(mContext, WebViewActivity.class);
			// The match and tips shortcuts both open WebViewActivity with a page address and a
			// title. The tips intent also carries study_flag.
			intent3.putExtra("com.telrelia.extra_website",
					"http://www.angler.example/app/match/list");
			intent3.putExtra("com.telrelia.extra_website.title", "比赛");
			startActivity(intent3);
			break;
		// 点击技巧按钮
		case R.id.tv_study:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, WebViewActivity.class);
			intent2.putExtra("study_flag", true);
			intent2.putExtra("com.telrelia.extra_website",
					"http://www.angler.example/app/news/jiqiao");
			intent2.putExtra("com.telrelia.extra_website.title", "技巧");
			startActivity(intent2);
			break;
		case R.id.bt_more:
			startActivity(new Intent(mContext, NewsInformationActivity.class));
			break;
		}
	}

	@Override
	public void onPagerSelected(int position) {
		index = position;

		// Every point is reset, and then the one at position % count is highlighted. With count 4,
		// the start page 2000 lights point 0, and page 2002 lights point 2.
		for (int i = 0; i < count; i++) {
			points.get(i).setBackgroundResource(R.drawable.feature_point);
		}
		
		points.get(position % count).setBackgroundResource(
				R.drawable.feature_point_cur);
	}
}
