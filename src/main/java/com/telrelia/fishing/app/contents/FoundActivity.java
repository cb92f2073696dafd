/*
 * Builds a discovery screen with three parts: an auto-rotating ad banner filled from a cached ad
 * request, a weather panel for the stored city or the recent GPS location, and four colored tiles
 * in a two-column grid whose taps are routed by tag in onClick. Sizes scale from the screen width
 * against a 640-wide design: the banner is 300/640 of the width and the weather panel 212/640. For
 * rotation, a single background thread posts empty messages to a main-thread handler, which
 * advances the pager unless a finger is down. Weather is requested twice, once from cache and once
 * fresh, and both replies go through onWeatherInfoLoaded, which stores the returned city id.
 */
package com.telrelia.fishing.app.contents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.api.WeatherGetNowResult;
import com.telrelia.fishing.api.WeatherGetNowResultDataItem;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsActivity;
import com.telrelia.fishing.app.contents.diary.WriteDiaryActivity;
import com.telrelia.fishing.app.contents.pond.DiaodianActivity;
import com.telrelia.fishing.app.contents.weather.WeatherCity;
import com.telrelia.fishing.app.contents.weather.WeatherForecastActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.Utils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

public class FoundActivity extends MainActivity implements View.OnClickListener {
	private RelativeLayout mScrollViewContent;
	private ScrollView mScrollView;
	private ViewPager viewPager;
	private ProgressBar progressBar;
	private LinearLayout pageControlContainer;
	private LinearLayout weatherContainerLayout;
	/**
	 * Written by the touch listener and read by the handler, both on the main thread; while true,
	 * timed messages are ignored so an auto-advance never fights a swipe.
	 */
	private boolean isViewPagerTouching = false;
	
	/**
	 * City id of the last weather request or reply; onResume compares it with the stored setting
	 * to decide whether to reload.
	 */
	private int currentCityId = SettingLogic.getCurrentWeatherCityId();
	
	/**
	 * Its thread only posts messages and never touches views; shut down in onDestroy.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * The current periodic rotation task; null means no rotation is scheduled, which the touch
	 * listener uses to avoid scheduling a second task.
	 */
	private ScheduledFuture<?> future;
	/**
	 * Built as a field on the main thread, so handleMessage runs there and may change the pager;
	 * the index wraps, e.g. count 3 and item 2 gives (2 + 1) % 3 = 0.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Skips ticks while touched, before an adapter exists, or with zero pages, which also
			// avoids a modulo by zero.
			if (!isViewPagerTouching && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0){
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());	
			}
		}
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCurPos = 1;
        // mCurPos is assigned before super.onCreate runs.
        super.onCreate(savedInstanceState);
        setChildContent(R.layout.activity_found);
        // initView must come first, because the later calls use the views it looks up
        // (mScrollViewContent, viewPager, progressBar, pageControlContainer).
        initView();
        buildSquareView();
        loadAdConfiguration();
        loadWeatherInfo();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	int cityId = SettingLogic.getCurrentWeatherCityId();
    	// A city chosen elsewhere triggers a reload; the name label is refreshed either way.
    	if (currentCityId != cityId) {
    		loadWeatherInfo();
    	}
    	WeatherCity city = WeatherCity.loadByCityId(this, cityId);
		if (city != null) {
			((TextView)findViewById(R.id.cityTextView)).setText(city.name);
		} 
    }
    
    @Override
    public void onDestroy() {
    	// shutdownNow stops future ticks, and removing queued messages keeps an already posted
    	// tick from reaching the pager after destruction.
    	executor.shutdownNow();
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
    
    private void initView() {
    	((TextView)findViewById(R.id.titleTextView)).setText("发现");
    	findViewById(R.id.leftButton).setVisibility(View.INVISIBLE);
    	mScrollView = (ScrollView)findViewById(R.id.scrollView);
    	mScrollViewContent = (RelativeLayout)findViewById(R.id.scrollViewContent);
    	pageControlContainer = ((LinearLayout)findViewById(R.id.pageControlContainer));
    	weatherContainerLayout = ((LinearLayout)findViewById(R.id.weatherContainerLayout));
    	weatherContainerLayout.setOnClickListener(this);
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) weatherContainerLayout.getLayoutParams();
    	// On a 1080-pixel-wide screen: height 1080 * 212 / 640 = 357 and top margin 1080 * 300 /
    	// 640 = 506 plus 6dp, which places the panel just below the banner.
    	lp.height = Utils.screenWidth(this) * 212 / 640;
    	lp.alignWithParent = true;
    	lp.topMargin = Utils.screenWidth(this) * 300 / 640 + Utils.dip2px(this, 6);
    	weatherContainerLayout.setLayoutParams(lp);
    	
    	viewPager = (ViewPager)findViewById(R.id.viewpager);
    	lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
    	lp.height = Utils.screenWidth(this) * 300 / 640;
    	viewPager.setLayoutParams(lp);
    	// Any action other than up, cancel or outside counts as touching and cancels rotation; on
    	// release rotation restarts with a 2-second period instead of the 5 seconds used after
    	// loading. Returning false lets the pager still handle the gesture.
    	viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						isViewPagerTouching = false;	
						// Repeated release events must not stack periodic tasks; a task started
						// before ads load is harmless because the handler checks for an adapter.
						if (future == null){
							future = executor.scheduleWithFixedDelay(new ViewPagerSwitchTask(), 2, 2, TimeUnit.SECONDS);
						}
						break;
					default:
						if (future != null){
							future.cancel(true);
							future = null;
						}
						isViewPagerTouching = true;
						break;
				}
				return false;
			}
		});
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the page dots in step with the pager; a position with no matching dot is
				// ignored.
				if (position < 0 || position >= pageControlContainer.getChildCount())
					return;
				for (int i = pageControlContainer.getChildCount() - 1; i >= 0; i--) {
					if (i == position) {
						pageControlContainer.getChildAt(i).setSelected(true);
					} else {
						pageControlContainer.getChildAt(i).setSelected(false);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
    	
    	progressBar = (ProgressBar)findViewById(R.id.progressBar);
    	lp = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
    	// Centers the spinner in the banner: 506 / 2 = 253 pixels on a 1080-wide screen, minus
    	// 15dp.
    	lp.topMargin = Utils.screenWidth(this) * 300 / 640 / 2 - Utils.dip2px(this, 15);
    	progressBar.setLayoutParams(lp);
    }
    
    private void loadAdConfiguration() {
    	AjaxParams params = new AjaxParams();
		params.put("adcode", "android_index");
		// The final argument here is 120 * 60 = 7200; the weather calls pass 60 and a much larger
		// value in the same position.
		mFinalHttp.cachableGetV2("/v1/common/getAd", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(final String t) {
				try {
					CommonGetAdResult result = JSON.parseObject(t, CommonGetAdResult.class);
					// Success needs a parsed result, status 0 and at least one ad; anything else,
					// including bad JSON, goes to the empty onFailure, so the spinner stays and
					// the pager keeps no adapter.
					if (result != null && result.getStatus() == 0 && result.getData().size() > 0) {
						viewPager.setAdapter(new InternalPageAdapter(result.getData()));
						progressBar.setVisibility(View.GONE);
						// The old task is cancelled so only one periodic task runs; the shutdown
						// check matters because a reply can arrive after onDestroy, and scheduling
						// on a shut-down executor throws RejectedExecutionException.
						if (future != null) {
							future.cancel(true);
						}
						if (!executor.isShutdown()) {
							future = executor.scheduleWithFixedDelay(new ViewPagerSwitchTask(), 5, 5, TimeUnit.SECONDS);
						}
						// One 5dp dot per ad; the first is selected to match the pager's initial
						// page 0.
						pageControlContainer.removeAllViews();
						for (int i = 0; i < result.getData().size(); i++) {
							View v = new View(FoundActivity.this);
							int width = Utils.dip2px(FoundActivity.this, 5);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
							params.rightMargin = Utils.dip2px(FoundActivity.this, 5);
							v.setLayoutParams(params);
							v.setBackgroundResource(R.drawable.ic_page_control);
							if (i == 0) {
								v.setSelected(true);
							} else {
								v.setSelected(false);
							}
							pageControlContainer.addView(v);
						}
					} else {
						onFailure(null, -1, "");
					}
				} catch (JSONException e) {
					onFailure(e, -1, "");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}
			
		}, 120 * 60);
    }
    
    private void buildSquareView() {
    	int[] icons = new int[] { R.drawable.icon_found_zhaodiaoyou, R.drawable.icon_found_pond, R.drawable.icon_found_shop, R.drawable.icon_found_bisai };
    	int[] backgroundColors = new int[] { Color.parseColor("#00d1c1"), Color.parseColor("#bda8bd"), Color.parseColor("#ff706c"), Color.parseColor("#92538a") };
    	String[] titles = new String[] { "找钓友", "钓场", "渔具店", "比赛" };
    	// Tiles start 8dp below the banner and weather panel combined.
    	int startTop = Utils.dip2px(this, 8) + Utils.screenWidth(this) * 300 / 640 + Utils.screenWidth(this) * 212 / 640;
    	int spaceWidth = Utils.dip2px(this, 2);
    	int itemHeight = Utils.dip2px(this, 100);
    	
		for (int i = 0; i < icons.length; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.list_item_in_found_activity, mScrollView, false);
			view.setBackgroundColor(backgroundColors[i]);
			Button b = (Button)view.findViewById(R.id.button);
			b.setOnClickListener(this);
			// The title doubles as the tag that onClick compares to pick the destination.
			b.setTag(titles[i]);
			ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
			imageView.setImageDrawable(getResources().getDrawable(icons[i]));
			TextView titleTextView = (TextView)view.findViewById(R.id.textView);
			titleTextView.setText(titles[i]);
			RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(Utils.screenWidth(this) / 2 - spaceWidth / 2, itemHeight);
			// Row is i / 2 and odd indexes go right; for i = 3 the top is (itemHeight +
			// spaceWidth) + startTop and the left margin is half the screen plus spaceWidth.
			lp.topMargin = (i / 2) * (itemHeight + spaceWidth) + startTop;
			if (i % 2 != 0) {
				lp.leftMargin = Utils.screenWidth(this) / 2 + spaceWidth;
			}
			lp.alignWithParent = true;
			view.setLayoutParams(lp);
			mScrollViewContent.addView(view);
		}
    }
    
	private void loadWeatherInfo() {
		// The cached request can show stored weather at once and the second refreshes it; both
		// callbacks render, so whichever reply arrives last wins.
		loadWeatherInfo(true);
		loadWeatherInfo(false);
	}
	
	private void loadWeatherInfo(final boolean useCache) {
		AjaxParams params = new AjaxParams();
		int cityId = SettingLogic.getCurrentWeatherCityId();
		currentCityId = cityId;
		// Id 0 means no city is stored: the recent location is sent as "longitude,latitude", and
		// with no location neither type nor city is sent.
		if (cityId == 0) {
			BDLocation location = App.getInstance().getRecentLocation();
			if (location != null) {
				params.put("type", "gps");
				params.put("city", location.getLongitude() + "," + location.getLatitude());
			} 
		} else {
			params.put("type", "city");
			params.put("city", cityId + "");
		}

		if (useCache) {
			mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
	
				@Override
				public void onSuccess(String t) {
					onWeatherInfoLoaded(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
	
				}
				
			}, 3650 * 24 * 60 * 60, true);
		} else {
			mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
	
				@Override
				public void onSuccess(String t) {
					onWeatherInfoLoaded(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
	
				}
				
			}, 60, true);
		}
	}
	
	private void onWeatherInfoLoaded(String t) {
		try {
			WeatherGetNowResult result = new WeatherGetNowResult(new JsonFactory().createJsonParser(t));
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				WeatherGetNowResultDataItem item = result.getData().get(0);
				
				// Storing the returned id turns a GPS lookup into a concrete city, so later loads
				// use type city, and onResume sees no change because currentCityId now matches.
				SettingLogic.setCurrentWeatherCityId(item.getCityid());
				
				currentCityId = item.getCityid();
				
				WeatherCity city = WeatherCity.loadByCityId(this, item.getCityid());
				if (city != null) {
					((TextView)findViewById(R.id.cityTextView)).setText(city.name);
				} 
				
				((TextView)findViewById(R.id.weatherTypeTextView)).setText(item.getWeatherTypeTxt());
				((TextView)findViewById(R.id.temperatureTextView)).setText(item.getTemperature() + "℃");;
				((TextView)findViewById(R.id.pressureTextView)).setText("气压:" + item.getPressure() + "hPa");
				((TextView)findViewById(R.id.windTextView)).setText(item.getWindDirectionTxt() + item.getWindPower() + "级");
				((TextView)findViewById(R.id.humidityTextView)).setText("湿度：" + ((int)(item.getHumidity() * 10) / 10.0) + "%");
				
				findViewById(R.id.suggestionTextView).setVisibility(View.VISIBLE);

				int suggestion = item.getSuggestionFishing();
				// Zero or negative hides the text, though a label is still set. Otherwise the
				// bands are below 20, 20 to 49, 50 to 79 and 80 or more, so 65 gets the third
				// label.
				if (suggestion <= 0) {
					findViewById(R.id.suggestionTextView).setVisibility(View.INVISIBLE);;
				} else {
					findViewById(R.id.suggestionTextView).setVisibility(View.VISIBLE);
				}
				
				if (suggestion >= 0 && suggestion < 20) {
					((TextView)findViewById(R.id.suggestionTextView)).setText("钓鱼指数：差");
				} else if (suggestion < 50) {
					((TextView)findViewById(R.id.suggestionTextView)).setText("钓鱼指数：一般");
				} else if (suggestion < 80) {
					((TextView)findViewById(R.id.suggestionTextView)).setText("钓鱼指数：好");
				} else {
					((TextView)findViewById(R.id.suggestionTextView)).setText("钓鱼指数：极好");
				}
				
				// The icon name is built from the weather type id; getIdentifier returns 0 when no
				// drawable has that name, and then the old icon stays.
				int resId = getResources().getIdentifier("weather_ic_" + item.getWeatherTypeId(), "drawable", getPackageName());
				if (resId != 0) {
					((ImageView)findViewById(R.id.weatherIconImageView)).setImageResource(resId);
				}
				
				String identifier = "weather_s" + Utils.getWeatherTypeBackgroundId(item.getWeatherTypeId());
				resId = getResources().getIdentifier(identifier, "drawable", getPackageName());
				weatherContainerLayout.setBackgroundResource(resId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// The forecast opens only once a concrete city id is stored, so a GPS-only state with no
		// reply yet does nothing.
		if (v == weatherContainerLayout) {
			int cityId = SettingLogic.getCurrentWeatherCityId();
			if (cityId != 0) {
				Intent intent = new Intent();
				intent.setClass(this, WeatherForecastActivity.class);
				startActivity(intent);
			}
		} else if (v.getTag().equals("钓场")) {
			Intent intent = new Intent();
			intent.setClass(this, DiaodianActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("渔具店")) {
			Intent intent = new Intent();
			intent.setClass(this, ShopListActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("钓友圈")) {
			Intent intent = new Intent();
			intent.setClass(this, WriteDiaryActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("找钓友")) {
			Intent intent = new Intent();
			intent.setClass(this, FindFriendsActivity.class);
			startActivity(intent);
		} else if (v.getTag().equals("比赛")) {
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("com.telrelia.extra_website", "http://www.anglers.example/app/match/list");
			intent.putExtra("com.telrelia.extra_website.title", "比赛");
			startActivity(intent);
		}
	}
	
	/**
	 * Runs on the executor thread, so it only posts a message and the page change happens on the
	 * main thread in the handler.
	 */
	private class ViewPagerSwitchTask implements Runnable {

		@Override
		public void run() {
			handler.obtainMessage().sendToTarget();
		}
	}
	
	/**
	 * One page per ad item; each page view is created, added and removed by the adapter itself.
	 */
	private class InternalPageAdapter extends PagerAdapter {

		private List<CommonGetAdResultItem> items;

		public InternalPageAdapter(List<CommonGetAdResultItem> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final CommonGetAdResultItem item = items.get(position);
			final View view = LayoutInflater.from(FoundActivity.this).
					inflate(R.layout.activity_found_ad_item, null, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			ImageUtils.displayImageWithoutCheck3G(imageView, item.getImg(), false);
			// The target URL is kept on the image's tag; anything starting with "http", including
			// https, opens in the in-app web view, and other schemes go to the system ACTION_VIEW,
			// with a toast when no app can handle them.
			imageView.setTag(item.getUrl());
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (v.getTag() instanceof String) {
						String url = (String)v.getTag();
						if (!TextUtils.isEmpty(url)) {
							if (url.startsWith("http")) {
								Intent intent = new Intent();
								intent.setClass(FoundActivity.this, WebViewActivity.class);
								intent.putExtra("com.telrelia.extra_website", url);
								startActivity(intent);
							} else {
								try {
									Log.i("telrelia", "about to open url: " + url);
									Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						    		FoundActivity.this.startActivity(myIntent);
								} catch (ActivityNotFoundException e) {
									makeToast("该版本不支持");
								}
							}
						}
					}
				}
			});
			// The pager needs the page added to the container before instantiateItem returns.
			container.addView(view);
			return view;
		}

	}
}
