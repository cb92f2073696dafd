/*
 * Builds the home page of the main tab screen: a banner carousel of ads, the first news items and
 * recommended diaries, a weather icon, and shortcut links to other screens. onCreateView inflates
 * and wires the views, and the first onResume starts four loads (news, diaries, weather and banner
 * ads); pull-to-refresh repeats them without the HTTP cache for news and diaries. Each network
 * callback posts a message to the fragment's Handler, and its switch updates the lists, the
 * loading placeholders and the pager. A location broadcast receiver stays registered only until a
 * stored city id or a location lets the weather request be sent. Shared fields such as count,
 * useCache and needToast link these paths.
 */
package com.telrelia.fishing.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.FoundActivityAdapter;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.api.DiaryGetDiaryHotListResult;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.api.NewsItemObj;
import com.telrelia.fishing.api.WeatherGetNowResult;
import com.telrelia.fishing.api.WeatherGetNowResultDataItem;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.account.FindFriendsActivity;
import com.telrelia.fishing.app.contents.community.CommunityHomeListAdapter;
import com.telrelia.fishing.app.contents.diary.DiaryDetailInfoActivity;
import com.telrelia.fishing.app.contents.found.view.AutoScrollViewPager;
import com.telrelia.fishing.app.contents.news.NewsDetailActivity;
import com.telrelia.fishing.app.contents.news.PosterPagerAdapter;
import com.telrelia.fishing.app.contents.pond.DiaodianActivity;
import com.telrelia.fishing.app.contents.weather.WeatherCity;
import com.telrelia.fishing.app.contents.weather.WeatherForecastActivity;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.GaodeMapUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.FirstPageGapLinearLayout;
import com.telrelia.fishing.view.LoadingDataLayout;
import com.telrelia.fishing.view.ScrollViewNestListView;
import com.telrelia.fishing.view.viewpager.autoplay.MyPagerChangeListener;
import com.telrelia.fishing.view.viewpager.autoplay.MyViewpagerTouchListener;
import com.telrelia.fishing.view.viewpager.autoplay.Points;
import com.telrelia.fishing.view.viewpager.autoplay.PostPageChange;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshBase;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;

/**
 * Acts as click listener for the shortcut views and as the banner's page-change callback that
 * moves its dots; mContext and mFinalHttp are inherited, not declared here.
 */
public class FirstPageFragment extends BaseFragment implements View.OnClickListener, MyPagerChangeListener {

    public static final String TAG = "FirstPageFragment";
    private FirstPageGapLinearLayout gaplayout_recomment_home, gaplayout_recomment_news;
    private ScrollViewNestListView lv_recomment_home, lv_recommet_news;
    private FoundActivityAdapter adapter;
    private PullToRefreshScrollView prt_scrollview;
    private TextView tv_fishplace, tv_fish_active, tv_study, tv_find_friends, tv_right_text;
    private View view;

    private LoadingDataLayout loadinddatalayout_recomment_news, loadinddatalayout_recomment_home;

    private ImageView weatherIconImageView;

    private CommunityHomeListAdapter communityHomeListAdapter;

    private int count; // 轮播图的图片数量
    /**
     * Auto-scroll interval given to the banner pager, used only when there is more than one ad.
     */
    private int interval = 3000;

    private List<DiaryResultDataItem> diaryResultDataItems = new ArrayList<DiaryResultDataItem>();

    private List<NewsItemObj> lists = new ArrayList<NewsItemObj>();

    /**
     * Message codes for the handler below, distinct values 0 through 10, so one switch tells every
     * callback's result apart; weather has two codes, 3 for the cached reply and 4 for the fresh
     * one, handled alike.
     */
    private static final int INITLISTDATASUCCESS = 1, INITLISTDATAFAILURE = 2;
    private static final int LOADWEATHERINFOCASE = 3;
    private static final int LOADWEATHERINFO = 4;
    private static final int LOADNEWSADSUCCESS = 5;

    private static final int GETRECOMMENTHOMEDATASSUCCESS = 6;
    private static final int GETRECOMMENTHOMEDATASFAILURE = 7;

    private static final int LOADPREFERENCESSUCCESS = 8;
    private static final int LOADPREFERENCEFAILURE = 9;

    private static final int LOADNEWSADFAILURE = 10;
    private static final int LOADADONSUCCESS = 0;
    /**
     * beginValue and pagerNo are only read in this code, so every news and diary request asks with
     * begin_value 0 and page_index 0.
     */
    private int beginValue = 0;
    private int pagerNo = 0;

    /**
     * Sent as type_id with each news request.
     */
    private int type_id = 0;

    private String newsHotUrl = "";

    /**
     * Sent as the type parameter of the diary list request.
     */
    private String type = "best";

    /**
     * True until the first pull-to-refresh; nothing here sets it back, so every later news and
     * diary request skips the two-hour cache.
     */
    private boolean useCache = true;

    private static final String HOTNEWSTYPE = "android_yd";//早晚报广告
    private static final String HEADADTYPE = "android_index";//顶部滚动广告

    private AutoScrollViewPager mPosterPager;
    private LinearLayout pointsLayout;
    /**
     * Dot views handed to Points in initPoints and indexed by position modulo count in
     * onPagerSelected.
     */
    private List<View> points;
    private PosterPagerAdapter posterPagerAdapter;
    /**
     * Current banner position, updated on each page change and passed to Points when the dots are
     * built.
     */
    private int index = 0;
    private Points point;
    private MainTabActivity mainTabActivity;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; HTTP callbacks post here so that views change on that thread.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Cached and fresh weather replies take the same path, so whichever arrives later
                // decides the icon shown.
                case LOADWEATHERINFOCASE:
                    onWeatherInfoLoaded((String) msg.obj);
                    break;
                case LOADWEATHERINFO:
                    onWeatherInfoLoaded((String) msg.obj);
                    break;
                // The refresh indicator is completed on the success and failure messages; an empty
                // news reply, which posts neither, completes it where it arrives.
                case INITLISTDATASUCCESS:
                    prt_scrollview.onRefreshComplete();
                    setListData((List<NewsItemObj>) msg.obj);
                    break;
                // Failure swaps the list for the loading layout in its failed state, whose retry
                // tap is set in initListener.
                case INITLISTDATAFAILURE:
                    prt_scrollview.onRefreshComplete();
                    if (needToast) {
                        loadFailedToast();
                    }
                    loadinddatalayout_recomment_news.setVisibility(View.VISIBLE);
                    lv_recommet_news.setVisibility(View.GONE);
                    loadinddatalayout_recomment_news.loadFailed();
                    break;
                case GETRECOMMENTHOMEDATASSUCCESS:
                    requestDataSuccess((String) msg.obj);
                    break;
                case GETRECOMMENTHOMEDATASFAILURE:
                    if (needToast) {
                        loadFailedToast();
                    }
                    loadinddatalayout_recomment_home.setVisibility(View.VISIBLE);
                    lv_recomment_home.setVisibility(View.GONE);
                    loadinddatalayout_recomment_home.loadFailed();
                    break;
                // A fresh banner reply from loadAdConfiguration; storing it first lets the next
                // loadRollAd show it without a request finishing.
                case LOADADONSUCCESS:
                	CommonGetAdResult result = (CommonGetAdResult) msg.obj;
                	//缓存后动态加载
                	AccountKeeper.AdvertisementPreferences.keepFirstPagerAd(mainTabActivity, result);
                	showRollPager(result);
                    break;
                // A stored banner is shown at once, then the same ad code is requested; success
                // returns as LOADADONSUCCESS and rebuilds the pager with the newer data.
                case LOADPREFERENCESSUCCESS:
                	showRollPager((CommonGetAdResult) msg.obj);
                    loadAdConfiguration(HEADADTYPE);
                    break;
                case LOADPREFERENCEFAILURE:
                    break;
            }
        }
    };

    /**
     * count has to be set before setPosterPagerAdapter, which reads it to choose between a fixed
     * single page and an auto-scrolling carousel with dots.
     */
    private void showRollPager(CommonGetAdResult result) {
    	List<CommonGetAdResultItem> items = result.getData();
        List<String> path = new ArrayList<>();
    	count=result.getData().size();
        setPosterPagerAdapter(items);
	}

	/**
	 * Acts on the location-success broadcast only while no location is held; loadWeatherInfo then
	 * reads the location again and unregisters this receiver once one is found.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.telrelia.finshing.intent.action.gaode.location.received.success")) {
                if (amapLocation == null) {
                    loadWeatherInfo();
                }
            }
        }
    };

    private LinearLayout ll_progressBar;// 等待浮标布局
    private AMapLocation amapLocation;
    /**
     * Starts true; a retry tap on either loading layout sets it false and nothing here sets it
     * back, so failures after a retry raise no toast in either section.
     */
    private boolean needToast = true;
    /**
     * Lets the four initial loads run on the first onResume only.
     */
    private boolean isFirst = true;
    /**
     * Guards each unregisterReceiver call, since Android throws IllegalArgumentException when a
     * receiver that is not registered is unregistered.
     */
    private boolean receiverRegistered = false;

    /**
     * Keeps at most the first three items, skipping nulls: a reply of five shows three, and a
     * reply of two stops when i reaches 2. lists is the list the adapter was built with, so click
     * positions index into it.
     */
    private void setListData(List<NewsItemObj> newsItemObjs) {
        loadinddatalayout_recomment_news.setVisibility(View.GONE);
        lv_recommet_news.setVisibility(View.VISIBLE);
        lists.clear();
        for (int i = 0; i < 3; i++) {
            if (i > newsItemObjs.size() - 1) break;
            NewsItemObj newsItemObj = newsItemObjs.get(i);
            if (newsItemObj != null) {
                lists.add(newsItemObjs.get(i));
            }
        }
        adapter.notifyDatas(lists);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainTabActivity = (MainTabActivity) getActivity();
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_found_new, null);
        // Registered before any load starts, so a location broadcast during the first weather
        // attempt is still caught.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
        mContext.registerReceiver(receiver, filter);
        receiverRegistered = true;
        // init runs first because initPoster and initListener use the views it looks up.
        init();
        initPoster();
        initListener();
        return view;
    }

    private void init() {

        prt_scrollview = (PullToRefreshScrollView)view.findViewById(R.id.prt_scrollview);
        weatherIconImageView = (ImageView) view.findViewById(R.id.weatherIconImageView);

        mPosterPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
        pointsLayout = (LinearLayout)view.findViewById(R.id.points);
        points = new LinkedList<View>();
        ll_progressBar = (LinearLayout)view.findViewById(R.id.ll_progressBar);

        tv_find_friends = (TextView)view.findViewById(R.id.tv_find_friends);
        tv_fish_active = (TextView)view.findViewById(R.id.tv_fish_active);
        tv_fishplace = (TextView)view.findViewById(R.id.tv_fishplace);
        tv_study = (TextView)view.findViewById(R.id.tv_study);
        lv_recomment_home = (ScrollViewNestListView)view.findViewById(R.id.lv_recomment_home);
        lv_recommet_news = (ScrollViewNestListView)view.findViewById(R.id.lv_recommet_news);
        tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
        gaplayout_recomment_home = (FirstPageGapLinearLayout)view.findViewById(R.id.gaplayout_recomment_home);
        gaplayout_recomment_news = (FirstPageGapLinearLayout)view.findViewById(R.id.gaplayout_recomment_news);
        gaplayout_recomment_home.setLeftTitleName(getString(R.string.recommend_diary));
        gaplayout_recomment_news.setLeftTitleName(getString(R.string.tx_news));

        loadinddatalayout_recomment_news = (LoadingDataLayout)view.findViewById(R.id.loadinddatalayout_recomment_news);
        loadinddatalayout_recomment_home = (LoadingDataLayout)view.findViewById(R.id.loadinddatalayout_recomment_home);

        // Both adapters wrap the fragment's own lists, which setListData and requestDataSuccess
        // refill in place.
        adapter = new FoundActivityAdapter(lists, mContext);
        lv_recommet_news.setAdapter(adapter);

        communityHomeListAdapter = new CommunityHomeListAdapter(diaryResultDataItems,mContext);
        lv_recomment_home.setAdapter(communityHomeListAdapter);

    }

    /**
     * Called from setPosterPagerAdapter only when there is more than one ad, after count is set.
     */
    private void initPoints(){
        point = new Points<View>(index, count, points, pointsLayout, mContext);
        point.setMargin(8, 15, 8, 15);
        point.setSelectedPoint(R.drawable.feature_point_cur);
        point.setUnselectedPoint(R.drawable.feature_point);
        point.init(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initListener() {

        //刷新
        prt_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Cache is turned off before the four loads, so news and diaries pass -1 as
                // timeout; weather and ad requests keep their own fixed timeouts.
                useCache = false;
                getNewsDatas();
                getRecommentHomeDatas();
                loadWeatherInfo();
                loadRollAd();
            }
        });
        weatherIconImageView.setOnClickListener(this);
        lv_recommet_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                // Positions match lists because the adapter shows that same list.
                Intent intent = new Intent(mContext,NewsDetailActivity.class);
                intent.putExtra("news_id",lists.get(position).getId());
                startActivity(intent);
            }
        });
        lv_recomment_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
            	needJumpToCommunityHome = true;
                Intent intent = new Intent();
                // Uses the item's id, else its diary id; when neither is positive no id extra is
                // sent.
                DiaryResultDataItem item = diaryResultDataItems.get(position);
                if(item.getId()>0){
                    intent.putExtra("id",item.getId());
                }else if(item.getDiaryId()>0){
                    intent.putExtra("id",item.getDiaryId());
                }
                intent.putExtra("needJumpToCommunityHome", true);
                intent.setClass(mContext, DiaryDetailInfoActivity.class);
                mContext.startActivity(intent);
            }
        });
        tv_fish_active.setOnClickListener(this);
        tv_fishplace.setOnClickListener(this);
        tv_find_friends.setOnClickListener(this);
        tv_study.setOnClickListener(this);
        gaplayout_recomment_news.setViewOnclickListener(this);
        gaplayout_recomment_home.setViewOnclickListener(this);
        loadinddatalayout_recomment_news.setMOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry refetches only this section and suppresses the failure toast from then
                // on.
                needToast = false;
                getNewsDatas();
            }
        });
        loadinddatalayout_recomment_home.setMOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needToast = false;
                getRecommentHomeDatas();
            }
        });
    }

    /**
     * Requests the news list and hands parsed items to the handler; a reply with an empty list
     * only ends the refresh indicator.
     */
    private void getNewsDatas() {
        AjaxParams params = new AjaxParams();
        // Numbers are sent as strings because AjaxParams takes string values.
        params.put("begin_value", "" + beginValue);
        params.put("page_index", "" + pagerNo);
        params.put("menu","new");

        params.put("type_id", "" + type_id);

        String url = "/v1/news/getNewsList";
        // 7200 seconds is two hours of cache. When useCache is false, -1 is passed instead.
        int timeout = 7200;
        if(!useCache) timeout = -1;
        mFinalHttp.cachableGetV2(url, params,new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    // The reply is an envelope with status and a data object holding list; missing
                    // data gives a null list, which like a missing or nonzero status goes to
                    // onFailure. Example: status 0 with four items posts INITLISTDATASUCCESS and
                    // setListData keeps three.
                    JSONObject parseObject = JSON.parseObject(t);
                    JSONObject object = JSON.parseObject(parseObject.getString("data"));
                    Integer status = parseObject.getInteger("status");
                    List<NewsItemObj> newsItemObjs = object == null ? null : JSON.parseArray(object.getString("list"),NewsItemObj.class);
                    if(newsItemObjs!=null && status!=null && status==0){
                        if(newsItemObjs.size() > 0){
                        Message m = handler.obtainMessage(INITLISTDATASUCCESS,newsItemObjs);
                        handler.sendMessage(m);
                    } else {
                        prt_scrollview.onRefreshComplete();
                    }
                }else
                        onFailure(null, 0, "");
                } catch (JSONException e) {
                    // Parse errors reuse the failure path so the handler still ends the refresh
                    // indicator.
                    onFailure(e, 0, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Bundle bundle = new Bundle();
                if (!Setting.isNetConnected) {
                    bundle.putString("errMsg", "netNotConnected");
                } else {
                    bundle.putString("errMsg", "");
                }
                Message message = handler.obtainMessage(INITLISTDATAFAILURE, bundle);
                handler.sendMessage(message);
            }
        },timeout);

    }

    /**
     * Requests recommended diaries; the raw reply is posted unparsed and requestDataSuccess parses
     * it on the handler's thread.
     */
    private void getRecommentHomeDatas() {
        AjaxParams params = new AjaxParams();
        params.put("page_index", "" + pagerNo);
        params.put("begin_value", "" + beginValue);
        params.put("type",type);

        String url = "/v1/diary/getDiaryList_V2";
        // Same two-hour cache rule as the news request.
        int timeout = 7200;
        if(!useCache) timeout = -1;
        mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "getRecommentHomeDatas:"+t);
                handler.sendMessage(handler.obtainMessage(GETRECOMMENTHOMEDATASSUCCESS, t));

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(GETRECOMMENTHOMEDATASFAILURE);
            }
        }, timeout);
    }

    /**
     * The list is made visible before parsing, so a reply with a nonzero status leaves the
     * previous items on screen.
     */
    private void requestDataSuccess(String t) {
        //数据
        loadinddatalayout_recomment_home.setVisibility(View.GONE);
        lv_recomment_home.setVisibility(View.VISIBLE);
        DiaryGetDiaryHotListResult diaryGetDiaryHotListResult = JSON.parseObject(t, DiaryGetDiaryHotListResult.class);
        int status = diaryGetDiaryHotListResult.getStatus();
        // This local list shadows the field of the same name; this. refers to the field below.
        List<DiaryResultDataItem>diaryResultDataItems = diaryGetDiaryHotListResult.getData() == null ? null : diaryGetDiaryHotListResult.getData().getList();
        // The old items are replaced only on status 0, where the adapter is notified; otherwise
        // they stay as shown.
        if(diaryResultDataItems!=null&&status==0){
            this.diaryResultDataItems.clear();
        	//只获取前三条数据
        	for(int i=0;i<3;i++){
        		// Indices past the reply's end are skipped, so a one-item reply yields one item.
        		if(i>diaryResultDataItems.size()-1)continue;
        		DiaryResultDataItem item = diaryResultDataItems.get(i);
        		if(item!=null){
        			this.diaryResultDataItems.add(item);
        		}
        	}
            communityHomeListAdapter.notifyDatas(this.diaryResultDataItems);
        }
    }

    /**
     * Requests ads for an ad code with a 7200-second cache; a result counts only if it parsed, has
     * status 0 and at least one item, and only the head ad code posts a message.
     */
    private void loadAdConfiguration(final String adType) {


        AjaxParams params = new AjaxParams();
        params.put("adcode", adType);

        mFinalHttp.cachableGetV2("/v1/common/getAd", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommonGetAdResult result = JSON.parseObject(t, CommonGetAdResult.class);
                    if (result == null || result.getStatus() != 0 || result.getData().size() <= 0) {
                        onFailure(null, -1, "");
                        return;
                    }

                    if (adType.equals(HEADADTYPE)) {
                        Message headADMessage = handler.obtainMessage(LOADADONSUCCESS, result);
                        handler.sendMessage(headADMessage);
                    }

                } catch (JSONException e) {
                    onFailure(e, -1, "");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (adType.equals(HEADADTYPE)) {
                }
            }
        }, 60 * 60 * 2);
    }

    /**
     * Banner and placeholder get height screenWidth / 2, so 1080 px wide gives a 540 px tall box;
     * cycle mode and the touch listener are set once here.
     */
    private void initPoster() {

        ll_progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.screenWidth(mainTabActivity)/2));
        mPosterPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.screenWidth(mainTabActivity)/2));
        mPosterPager.setOnPageChangeListener(new PostPageChange(this));
        mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        mPosterPager.setOnTouchListener(new MyViewpagerTouchListener(mPosterPager));
    }

    /**
     * Hides the placeholder and builds a new adapter on every call, so a stored result and a fresh
     * one each replace the whole pager.
     */
    private void setPosterPagerAdapter(List<CommonGetAdResultItem> list){
        ll_progressBar.setVisibility(View.GONE);
        posterPagerAdapter = new PosterPagerAdapter(null, mContext, list, mPosterPager);
        posterPagerAdapter.setIsWithoutCheck3G(true);
        mPosterPager.setAdapter(posterPagerAdapter);
        // With a single ad the pager cannot scroll, auto-scroll stops and no dots are built.
        if(count == 1){
            mPosterPager.setForbidScroll(true);
            mPosterPager.stopAutoScroll();
        }else{
            initPoints();
            // Starts at count * 500, a multiple of count: with four ads that is 2000, and 2000 % 4
            // is 0, so onPagerSelected marks the first dot.
            mPosterPager.setCurrentItem(count * 500);
            mPosterPager.setInterval(interval);
            mPosterPager.startAutoScroll();
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        // Later resumes skip the loads; only pull-to-refresh repeats them.
        if(isFirst){
            isFirst = false;
            getNewsDatas();
            getRecommentHomeDatas();
            loadWeatherInfo();
            loadRollAd();
        }
        // Auto-scroll restarts here and stops in onPause under the same count > 1 test used when
        // the pager was set up.
        if (count > 1) {
            mPosterPager.startAutoScroll();
        }
    }

    /**
	 * 加载轮播广告
	 */
	private void loadRollAd() {
		// Reads the ad string stored by LOADADONSUCCESS; when absent the ad is requested, and a
		// stored result whose status is not 0 posts nothing, so no display or request follows.
		String firstPagerAdResult = AccountKeeper.AdvertisementPreferences.getFirstPagerAd(mainTabActivity);
        if (TextUtils.isEmpty(firstPagerAdResult)) {
        	loadAdConfiguration(HEADADTYPE);
        } else {
            CommonGetAdResult result = JSON.parseObject(firstPagerAdResult, CommonGetAdResult.class);
            if (result != null && result.getStatus() == 0) {
                Message headADMessage = handler.obtainMessage(LOADPREFERENCESSUCCESS, result);
                handler.sendMessage(headADMessage);
            }
        }
	}

	@Override
    public void onPause() {
        super.onPause();
        if (count > 1) {
            mPosterPager.stopAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here unless loadWeatherInfo already did so.
        if (receiverRegistered) {
            mContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * With no stored city id the request needs a location; without one the icon stays hidden and
     * the receiver waits to call this again. Once a location or city is known, the receiver is
     * dropped and weather is requested twice, cached and fresh.
     */
    private void loadWeatherInfo() {
        int cityId = SettingLogic.getCurrentWeatherCityId();
        if (cityId == 0) {
            weatherIconImageView.setVisibility(View.GONE);

            amapLocation = GaodeMapUtils.getInstance().getAmapLocation(mContext,-1L);
            if (amapLocation != null) {
                if (receiverRegistered) {
                    mContext.unregisterReceiver(receiver);
                    receiverRegistered = false;
                }
                loadWeatherInfo(true);
                loadWeatherInfo(false);
            }
        } else {
            weatherIconImageView.setVisibility(View.VISIBLE);
            if (receiverRegistered) {
                mContext.unregisterReceiver(receiver);
                receiverRegistered = false;
            }
            loadWeatherInfo(true);
            loadWeatherInfo(false);
        }
    }

    /**
     * The parameter shadows the field useCache. Stored city id 0 selects gps mode, which reads
     * amapLocation, so callers reach it only after a location was found; the city value is
     * longitude then latitude, e.g. 120.1,30.2.
     */
    private void loadWeatherInfo(boolean useCache) {
        AjaxParams params = new AjaxParams();
        int cityId = SettingLogic.getCurrentWeatherCityId();
        if (cityId == 0) {
            params.put("type", "gps");
            params.put("city",amapLocation.getLongitude() + "," + amapLocation.getLatitude());
        } else {
            params.put("type", "city");
            params.put("city", "" + cityId);
        }

        // The cached call passes 60 * 60 * 24 * 365 * 10 = 315,360,000 seconds, ten years of 365
        // days, while the fresh call passes 60; failures in both are ignored and the icon stays as
        // it was.
        if (useCache) {
            mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    handler.sendMessage(handler.obtainMessage(LOADWEATHERINFOCASE, t));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                }
            }, 60 * 60 * 24 * 365 * 10, true);
        } else {
            mFinalHttp.cachableGetV2("/v1/weather/getNow", params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    handler.sendMessage(handler.obtainMessage(LOADWEATHERINFO, t));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                }
            }, 60, true);
        }
    }

    /**
     * Parses the reply with a Jackson streaming parser and uses only the first data item; storing
     * its city id makes later loadWeatherInfo calls use city mode and lets the icon open the
     * forecast.
     */
    private void onWeatherInfoLoaded(String t) {
        try {
            JsonParser jp = new JsonFactory().createJsonParser(t);
            WeatherGetNowResult weatherGetNowResult = new WeatherGetNowResult(jp);
            if (weatherGetNowResult == null || weatherGetNowResult.getData() == null || weatherGetNowResult.getData().size() <= 0)
                return;
            WeatherGetNowResultDataItem item = weatherGetNowResult.getData().get(0);
            SettingLogic.setCurrentWeatherCityId(item.getCityid());
            WeatherCity city = WeatherCity.loadByCityId(mContext, item.getCityid());
            if (city != null) {
                weatherIconImageView.setVisibility(View.VISIBLE);
            } else {
                weatherIconImageView.setVisibility(View.GONE);
            }

            // The drawable is found by name, e.g. weather type id 7 looks up weather_ic_7;
            // getIdentifier returns 0 when there is none, and the text view then replaces the
            // icon, overriding the city-based visibility set above.
            int res = getResources().getIdentifier("weather_ic_" + item.getWeatherTypeId(), "drawable", mContext.getPackageName());
            if(res!=0){
                tv_right_text.setVisibility(View.GONE);
                weatherIconImageView.setVisibility(View.VISIBLE);
                weatherIconImageView.setImageResource(res);
            }else{
                tv_right_text.setVisibility(View.VISIBLE);
                weatherIconImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private boolean needJumpToCommunityHome = false;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The forecast opens only once a city id is stored, by the user's setting or by a
            // weather reply.
            case R.id.weatherIconImageView:
                int cityId = SettingLogic.getCurrentWeatherCityId();
                if(cityId!=0){
                    Intent intent = new Intent();
                    intent.setClass(mContext, WeatherForecastActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_find_friends:
                startActivity(new Intent(mContext, FindFriendsActivity.class));
                break;
            case R.id.tv_fishplace:
                startActivity(new Intent(mContext, DiaodianActivity.class));
                break;
            case R.id.tv_fish_active:
                Intent gameIntent = new Intent();
                gameIntent.setClass(mContext, WebViewActivity.class);
                // The page address is a system property, or a built-in base when it is unset, plus
                // a fixed path.
                gameIntent.putExtra("com.telrelia.extra_website", System.getProperty("telrelia.api", "http://www.fishapp.example") + "/app/match/list");
                gameIntent.putExtra("com.telrelia.extra_website.title", getString(R.string.message_comment_match));
                startActivity(gameIntent);
                break;
            case R.id.tv_study://钓鱼技巧
                Intent skillIntent = new Intent();
                skillIntent.setClass(mContext,WebViewActivity.class);
                skillIntent.putExtra("study_flag", true);
                skillIntent.putExtra("com.telrelia.extra_website", System.getProperty("telrelia.api", "http://www.fishapp.example") + "/app/news/jiqiao");
                skillIntent.putExtra("com.telrelia.extra_website.title", getString(R.string.skill));
                startActivity(skillIntent);
                break;
            case R.id.gaplayout_recomment_home://推荐日记更多
            	jumpToCommunityFragment(CommunityFragment.HOME_TAB_INDEX);
                break;
            case R.id.gaplayout_recomment_news://推荐资讯更多
            	// The news section's more link passes the literal page index 2.
            	jumpToCommunityFragment(2);
                break;
        }
    }

    /**
     * If the community fragment exists its page is switched directly; otherwise the index goes
     * into a bundle under currentIndex as arguments of the tab entry at position 1. Then the tab
     * with the given tag is selected.
     */
    public void jumpToCommunityFragment(int index){
    	FragmentTabHost tabHost = mainTabActivity.getTabHost();
    	CommunityFragment communityFragment = mainTabActivity.getCommunityFragment(); 
    	if(communityFragment!=null){
    		communityFragment.setCurrentItem(index);
    	}else{
    		//初始化Fragment并设置参数
    		Bundle bundle = new Bundle();
    		bundle.putInt("currentIndex", index);
    		tabHost.getmTabs().get(1).setArgs(bundle);
    	}
    	tabHost.setCurrentTabByTag("社区");
    }

    @Override
    public void onPagerSelected(int position) {
        index = position;
            if (points.size() > 0) {
                for (int i = 0; i < count; i++) {
                    points.get(i).setBackgroundResource(R.drawable.feature_point);
                }
                points.get(position % (count)).setBackgroundResource(R.drawable.feature_point_cur);
            }
    }
}
