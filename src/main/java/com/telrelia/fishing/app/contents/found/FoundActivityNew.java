/*
 * Builds a discovery screen: a list whose header holds an auto-scrolling ad pager with dot
 * indicators and a "more" button, followed by news items, plus a weather button above the list.
 * onCreate inflates the header, registers a location broadcast receiver, looks up views, attaches
 * listeners, and then issues three cached HTTP requests for news, ads and weather. The weather
 * request needs either a stored city id or a Gaode location; when neither exists yet, the receiver
 * retries on the next location broadcast. The ad response sets count and builds the dot list that
 * onPagerSelected indexes later. Auto-scrolling runs only between onResume and onPause.
 */
package com.telrelia.fishing.app.contents.found;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.telrelia.fishing.R;
import com.telrelia.fishing.adapters.FoundActivityAdapter;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.api.WeatherGetNowResult;
import com.telrelia.fishing.api.WeatherGetNowResultDataItem;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.NewsInformationActivity;
import com.telrelia.fishing.app.contents.news.PosterPagerAdapter;
import com.telrelia.fishing.app.contents.weather.WeatherCity;
import com.telrelia.fishing.app.contents.weather.WeatherForecastActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.utils.GaodeMapUtils;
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

public class FoundActivityNew extends BaseActivity implements View.OnClickListener,MyPagerChangeListener{

	public static final String TAG = "FoundActivityNew";
	private ImageButton leftButton;
	private AutoScrollViewPager mPosterPager;
	/**
	 * Last selected pager position; Points receives it as the initially selected dot.
	 */
	private int index = 0;
	private List<ImageView> points = null;
	private LinearLayout pointsLayout;
	/**
	 * Number of dots and ads. It stays 4 until a non-empty ad response replaces it.
	 */
	private int count = 4;
	/**
	 * Passed to the pager's setInterval once ads are loaded.
	 */
	private int interval = 3000;
	private View listHead;
	private LinearLayout ll_progressBar;
	public List<CommonGetAdResultItem> items = new ArrayList<CommonGetAdResultItem>();
	private List<NewsItemObj> lists = new ArrayList<NewsItemObj>();
	private FoundActivityAdapter adapter;
	
	/*网络数据·*/
	private int beginValue = 0 ;
	private int pagerNo = 0;
	/*是否使用缓存*/
	private boolean useCashe = true;
	private ListView lv_activity_found;
	private Button bt_more;
	
	
	/**
	 * Sent as the type_id request parameter.
	 */
	private int type_id = 0;
	
	
	private Button bt_weather;
	
	/**
	 * Non-null once a location has been obtained. It stops the receiver from reloading and
	 * supplies the GPS coordinates when no city id is stored.
	 */
	private AMapLocation amapLocation;
	private int currentCityId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_new);
		listHead = LayoutInflater.from(this).inflate(R.layout.activity_found_new_head, null);
		
		
		IntentFilter filter = new IntentFilter();
		// The receiver stays registered only until weather can be requested or the screen is
		// destroyed. Both branches of loadWeatherInfo() that issue requests unregister it first.
		filter.addAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
		// Registered before loadWeatherInfo runs, so a location that arrives after the first check
		// still triggers a weather load.
		this.registerReceiver(receiver, filter);
		
		// init must run first: initPoster, initListener and the request callbacks all use the
		// views it looks up.
		init();
		initPoster();
		initListener();
		initListData();
		loadWeatherInfo();
		loadAdConfiguration();
	}
	
	
    /**
     * Acts only while amapLocation is still null, so a broadcast that arrives after weather
     * loading has started does not request it again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.telrelia.finshing.intent.action.gaode.location.received.success")) {
				//收到高德的定位
				if(amapLocation == null){
					loadWeatherInfo();
				}
			}
		}
	};
	

	/**
	 * The pager, dots, progress bar and "more" button live in the inflated header; the other views
	 * come from the activity layout. The header is added before setAdapter, which older Android
	 * versions require.
	 */
	private void init() {
		bt_more = (Button) listHead.findViewById(R.id.bt_more);
		bt_weather = (Button) findViewById(R.id.bt_weather);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		lv_activity_found = (ListView)findViewById(R.id.lv_activity_found);
		mPosterPager = (AutoScrollViewPager) listHead.findViewById(
				R.id.poster_pager);
		pointsLayout = (LinearLayout) listHead.findViewById(R.id.points);
		points = new LinkedList<ImageView>();
		ll_progressBar = (LinearLayout) listHead.findViewById(R.id.ll_progressBar);
		lv_activity_found.addHeaderView(listHead);
		adapter = new FoundActivityAdapter(lists, this);
		lv_activity_found.setAdapter(adapter);
	}

	/**
	 * Runs after the ad count is known. It gives Points the shared points list and layout, with
	 * the same selected and unselected drawables that onPagerSelected applies.
	 */
	private void initPoints() {
		Points point = new Points(index, count, points, pointsLayout,
				FoundActivityNew.this);
		point.setMargin(8, 15, 8, 15);
		point.setSelectedPoint(R.drawable.feature_point_cur);
		point.setUnselectedPoint(R.drawable.feature_point);
		point.init(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initListener() {
		leftButton.setOnClickListener(this);
		bt_weather.setOnClickListener(this);
		bt_more.setOnClickListener(this);
		lv_activity_found.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表位置包含头部视图
				int itemIndex = position - lv_activity_found.getHeaderViewsCount();
				// The header occupies position 0, so a tap there gives -1 and is ignored. Position
				// 1 maps to lists[0].
				if (itemIndex < 0 || itemIndex >= lists.size()) {
					return;
				}
				Intent intent = new Intent(FoundActivityNew.this,
						NewsDetailActivity.class);
				intent.putExtra("news_id", lists.get(itemIndex).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests news with the paging fields and type_id. The cache time is 2 × 60 × 60 = 7200, or
	 * -1 when useCashe is false.
	 */
	private void initListData() {
		AjaxParams params = new AjaxParams();
		params.put("begin_value", beginValue + "");
		params.put("page_index", pagerNo + "");
		params.put("menu", "new");
		params.put("type_id", type_id+"");
		int chashe_time = 2 * 60 * 60;
		if (useCashe == false) {
			chashe_time = -1;
		}
		mFinalHttp.cachableGetV2("/v1/news/getNewsList", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						JSONObject jsonObject1 = JSON.parseObject(t);
						Integer status = jsonObject1.getInteger("status");
						// A missing or non-zero status drops the response, leaving the list
						// unchanged.
						if (status == null || status != 0) {
							return;
						}
						JSONObject data = JSON.parseObject(jsonObject1
								.getString("data"));
						List<NewsItemObj> newsItemObjs = JSON.parseArray(
								data.getString("list"), NewsItemObj.class);
						if (newsItemObjs != null && status == 0) {
							// An empty list leaves the adapter untouched.
							if(newsItemObjs.size() > 0 ){
								setListData(newsItemObjs);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				}, chashe_time);
	}

	private void setListData(List<NewsItemObj> newsItemObjs) {
		// Appends at most the first three items. For example, 10 returned items add 3 and 2
		// returned items add 2. It appends rather than replaces, so a second call would grow the
		// list.
		for (int i = 0; i < 3 && i < newsItemObjs.size(); i++) {
			lists.add(newsItemObjs.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every rejected response goes to onFailure, which does nothing. In that case the progress bar
	 * stays visible and the pager gets no adapter.
	 */
	private void loadAdConfiguration() {
		AjaxParams params = new AjaxParams();
		params.put("adcode", "android_index");
		mFinalHttp.cachableGetV2("/v1/common/getAd", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							CommonGetAdResult result = JSON.parseObject(t,
									CommonGetAdResult.class);
							if (result != null && result.getStatus() == 0) {
								if(result.getData().size() > 0 ){
									// points is handed to Points here before the adapter is set.
									// onPagerSelected reads count entries from that same list:
									// one dot per ad.
									count = result.getData().size();
									initPoints();
									// The progress bar is hidden only when ads are actually shown.
									ll_progressBar.setVisibility(View.GONE);
									mPosterPager.setAdapter(new PosterPagerAdapter(
											FoundActivityNew.this, result.getData(),
											mPosterPager));
									// The pager starts at page count × 500, a multiple of count,
									// so position % count selects dot 0.
									mPosterPager.setCurrentItem(count * 500);
									mPosterPager.setInterval(interval);
								}else{
									// An ad list with zero entries is treated like a failed
									// request.
									onFailure(null, -1, "");
								}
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
				}, 2 * 60 * 60);
	}

	private void initPoster() {
		// The activity is passed as the MyPagerChangeListener that receives page selections.
		mPosterPager.setOnPageChangeListener(new PostPageChange(this));
		mPosterPager.setSlideBorderMode(1);
		mPosterPager.setOnTouchListener(new MyViewpagerTouchListener(mPosterPager));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-scrolling is tied to visibility: it starts on every resume and stops on every
		// pause.
		mPosterPager.startAutoScroll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPosterPager.stopAutoScroll();
	}
	
	
	/*天气*/
	private void loadWeatherInfo(){
		int cityId = SettingLogic.getCurrentWeatherCityId();
		if( cityId == 0 ){
			amapLocation = GaodeMapUtils.getInstance().getAmapLocation(FoundActivityNew.this, -1L);
			if(amapLocation != null){
				// Unregistered before requesting, so later location broadcasts do not trigger
				// another load.
				this.unregisterReceiver(receiver);
				loadWeatherInfo(true);
				loadWeatherInfo(false);
			}
		}else{
			this.unregisterReceiver(receiver);
			loadWeatherInfo(true);
			loadWeatherInfo(false);
		}
	}
	
	
	/**
	 * Both variants send the same parameters and only the cache time differs. Both results go to
	 * onWeatherInfoLoaded, so a cached answer can appear first and the network answer then
	 * overwrites it.
	 */
	private void loadWeatherInfo(boolean useCache) {
		AjaxParams params = new AjaxParams();
		int cityId = SettingLogic.getCurrentWeatherCityId();
		this.currentCityId = cityId;
		if( cityId == 0 ){
			params.put("type", "gps");
			// Needs a non-null amapLocation when the city id is 0. The value is
			// "longitude,latitude", for example "120.15,30.28".
			params.put("city", amapLocation.getLongitude()+","+amapLocation.getLatitude());
		}else{
			params.put("type", "city");
			params.put("city", cityId+"");
		}
		if(useCache){
			// Cache time 10 × 365 × 24 × 60 × 60 = 315360000, so any stored answer is accepted.
			mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {			
					onWeatherInfoLoaded(t);
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
				
			}, 10 * 365 * 24 * 60 * 60,true);
		}else{
			//network now
			mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {			
					onWeatherInfoLoaded(t);
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
				
			}, 60,true);
		}
	}
	
	/**
	 * Parses the response with Jackson and stores the first item's city id. Later loads therefore
	 * take the city branch instead of GPS. The button is shown only when a local WeatherCity
	 * record exists for that id. Any exception is swallowed and leaves the button as it was.
	 */
	private void onWeatherInfoLoaded(String t) {
		try {
			WeatherGetNowResult result = new WeatherGetNowResult(new JsonFactory().createJsonParser(t));
			if(result != null && result.getData() != null  &&  result.getData().size() >0){
				WeatherGetNowResultDataItem item = result.getData().get(0);
				SettingLogic.setCurrentWeatherCityId(item.getCityid());
				this.currentCityId = item.getCityid();
				
				WeatherCity city = WeatherCity.loadByCityId(this, item.getCityid());
				if(city != null){
					bt_weather.setVisibility(View.VISIBLE);
				}else{
					bt_weather.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.bt_weather:
			int cityId = SettingLogic.getCurrentWeatherCityId();
			// The forecast screen opens only once a city id has been stored.
			if( cityId != 0 ){
				Intent intent = new Intent();
				intent.setClass(this, WeatherForecastActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_more:
			startActivity(new Intent(this, NewsInformationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPagerSelected(int position) {
		index = position;
		// count is the number of ads loaded. The selected dot is position % count, e.g. page 2005
		// with 4 ads gives dot 1.
		for (int i = 0; i < count; i++) {
			this.points.get(i).setBackgroundResource(R.drawable.feature_point);
		}
		this.points.get(position% count).setBackgroundResource(R.drawable.feature_point_cur);
		
	}

}
