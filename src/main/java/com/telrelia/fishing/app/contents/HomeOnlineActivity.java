/*
 * Builds the online home screen. It lays out a HomeContentOnline view and fills its banner pager
 * and notice marquee from index ads. A shared Handler re-posts a Runnable to turn the banner page
 * every five seconds. A broadcast receiver refreshes the banner when an ad fetch ends and reports
 * the result of saving a spot. Tapping the mark button gets one Baidu location fix, stores it in
 * mMap, and reverse-geocodes it into mCurAddress. An editor dialog then names the spot before
 * MyWorldLogic saves it, while menu, header and region taps open other activities with a slide
 * animation.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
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
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.adapters.HomeIndexAdapter;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.contents.account.AccountDetailActivity;
import com.telrelia.fishing.app.contents.article.ArticleActivity;
import com.telrelia.fishing.app.contents.competition.MatchActivity;
import com.telrelia.fishing.app.contents.diary.DiaryActivity;
import com.telrelia.fishing.app.contents.periphery.BesideActivity;
import com.telrelia.fishing.app.contents.pond.FishingPointActivity;
import com.telrelia.fishing.app.logics.HomeLogic;
import com.telrelia.fishing.app.logics.MyWorldLogic;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.beans.BdMap;
import com.telrelia.fishing.beans.GetIndexAdResult;
import com.telrelia.fishing.beans.HomeIndexAd;
import com.telrelia.fishing.caches.HomeCache;
import com.telrelia.fishing.dialog.EditorDialog;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.layout.home.HomeContentOnline;
import com.telrelia.fishing.layout.home.HomeMenuOnline;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.UserHeaderView;
import com.telrelia.fishing.view.home.MarqueeText;
import com.telrelia.fishing.view.home.OnlineMarks;

/**
 * 在线应用首页
 */
public class HomeOnlineActivity extends MainActivity implements HomeMenuOnline.HomeMenuListener {

    /**
     * Root content view. Every view field below is taken from its nested children, so it must
     * exist before prepareViews runs.
     */
    private HomeContentOnline mContentOnline;

    private MarqueeText mNotice;
    private ImageView mMarkBtn;
    private TextView mRegionBtn;
    private ViewPager mHomeGallary;
    private HomeIndexAdapter mAdapter;
    private OnlineMarks mMarks;

    private UserHeaderView mUserHeader;
    private ImageView mState;
    private TextView mUsername;
    private TextView mUserId;
    private TextView mUserMessage;


    /**
     * A new client is created on each mark-button tap, after the previous one has been stopped and
     * its listener unregistered.
     */
    LocationClient LocClient;
    boolean isRequest = false;// 是否手动触发请求定位
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * When true, onReceiveLocation drops incoming results.
     */
    boolean isLocationClientStop = false;

    //钓鱼状态
    public static final int FISH_STATUS_NO_FISHING = 0;
    public static final int FISH_STATUS_PREPARE = 1;
    public static final int FISH_STATUS_FISHING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map manager is kept on the App object, so it is created only once and later launches
        // reuse it. MKSearch in the location listener initialises against this same instance.
        App app = ((App) getApplication());
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_API_KEY",new App.MyGeneralListener());
        }
        super.onCreate(savedInstanceState);
        // The receiver runs on the main thread, so it cannot run before onCreate returns and the
        // adapter and views exist.
        prepareRegister();
        mContentOnline = new HomeContentOnline(this);
        setChildContent(mContentOnline);
        // prepareViews must come before initViews, which uses the fields it fills.
        prepareViews();
        initViews();
        SettingLogic.checkVersion(getApplicationContext(), mFinalHttp, false);
    }

    /**
     * Shows a plain message dialog. It is used for both the success and the failure message after
     * saving a spot.
     */
    protected void showCreatePoiSuccessDialog(int message) {
        MessageDialog dialog = new MessageDialog(HomeOnlineActivity.this);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Both actions go to the single mBroadcastReceiver, which is unregistered in onDestroy.
     */
    private void prepareRegister() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_home_index_ad_finish");
        mFilter.addAction("com.telrelia.finshing_intent_create_poi_favourite_finish");
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    private void prepareViews() {
        mMarkBtn = mContentOnline.mTopContent.mHomeTitle.mMarkBtn;
        mMarkBtn.setOnClickListener(mAddMyPostionListener);
        mRegionBtn = mContentOnline.mTopContent.mHomeTitle.mRegionBtn;
        mHomeGallary = mContentOnline.mTopContent.mHomeGallary;
        mNotice = mContentOnline.mTopContent.mNotice;

        // The marquee is set up with the window manager and starts scrolling here; ad titles are
        // added to it later.
        mNotice.init(getWindowManager());
        mNotice.startScroll();

        mMarks = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mMarks;

        mUserHeader = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mUserHeader;
        mState = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mState;
        mUsername = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mUsername;
        mUserId = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mUserId;
        mUserMessage = mContentOnline.mHomeMenuOnline.mHomeMiddleOnline.mUserMessage;
    }

    private void initViews() {
        mContentOnline.mHomeMenuOnline.setMenuItemListener(this);
        mAdapter = new HomeIndexAdapter(this);
        mHomeGallary.setAdapter(mAdapter);
        //从大数向前滑
        mHomeGallary.setCurrentItem(Integer.MAX_VALUE/2);
        mHomeGallary.setOnPageChangeListener(onPageChangeListener);

        mUserHeader.setHeader(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.head_default));
        // When this returns null, the banner stays empty until the ad-finish broadcast brings data
        // from HomeCache.
        GetIndexAdResult ads = HomeLogic.getHomeIndexAds(
                getApplicationContext(), mFinalHttp);
        if (ads != null) {
            // State 0 goes with loaded data; the receiver sets state 2 when a fetch fails.
            mAdapter.setState(0);
            mAdapter.resetData(ads.getData());
            //开始postdely
            mHandler.removeCallbacks(mHomePageSwitcher);
            mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
            // If the ad list is null, count stays 0 and no titles reach the marquee.
            int count = 0;
            if(ads.getData()!=null){
                count = ads.getData().size();
            }
            for (int i = 0; i < count; i++) {
                mNotice.addMessage(ads.getData().get(i).getTitle());
            }
        }
        mUserHeader.setOnClickListener(onHeaderClickListener);
        setUserInfo();
        mRegionBtn.setOnClickListener(mAreaClickListener);
    }

    /**
     * Called from onCreate and onResume, so profile changes made elsewhere show on return. With no
     * stored account, the default head image and current texts stay, and the layout is still
     * remeasured.
     */
    private void setUserInfo() {
        UserInfo info = AccountKeeper.readUserInfo(this);
        if (info != null){
            ImageUtils.displayImageWithoutCheck3G(mUserHeader, info.getAvatar());
            // The username is shown in parentheses, e.g. "(angler01)".
            mUserId.setText("(" +info.getUsername()+")");
            mUsername.setText(info.getNickname());
            mUserMessage.setText(info.getBio());
        }
        mContentOnline.reMeasure();
    }

    /**
     * Starts a single location fix. The chain runs listener, then reverse geocode, then
     * onGetAddrResult, then showFDialog.
     */
    private View.OnClickListener mAddMyPostionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The progress dialog stays up until showFDialog hides it once the address is known.
            showProgressDialog("");
            // Stopping and unregistering the old client keeps repeated taps from leaving several
            // clients feeding listeners.
            if (LocClient != null) {
                LocClient.stop();
                LocClient.unRegisterLocationListener(locationListenner);
            }
            LocClient = new LocationClient(HomeOnlineActivity.this);
            locationListenner = new MyLocationListenner();
            LocClient.registerLocationListener(locationListenner);
            option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            // Asks for bd09ll latitude/longitude, the coordinates used to build the GeoPoint for
            // the reverse geocode.
            option.setCoorType("bd09ll"); // 设置坐标类型
            LocClient.setLocOption(option);
            LocClient.start();
        }

    };

    /**
     * Kept as fields so onPause, onResume and onDestroy can switch GPS and stop the client.
     */
    MyLocationListenner locationListenner;
    LocationClientOption option;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // 退出时不再处理定位结果
            if (isLocationClientStop) {
                return;
            }
            // 记录当前位置并反向检索地址
            mMap.latitude = String.valueOf(location.getLatitude());
            mMap.longitude = String.valueOf(location.getLongitude());
            // This address from the fix is replaced in onGetAddrResult.
            mCurAddress = location.getAddrStr();

            MKSearch search = new MKSearch();
            search.init(
                    ((App) getApplication()).mBMapManager,
                    new MyMKSearchListener());
            // GeoPoint takes microdegrees, e.g. 30.1234567 × 1e6 = 30123456.7, which the int cast
            // truncates to 30123456.
            search.reverseGeocode(new GeoPoint(
                    (int) (location.getLatitude() * 1e6),
                    (int) (location.getLongitude() * 1e6)));
            // GPS is switched off and the client stopped after the first fix, so each tap gives
            // one location.
            option.setOpenGps(false);// 关闭gps，减少电力消耗
            if (LocClient != null) {
                LocClient.setLocOption(option);
                LocClient.stop();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private class MyMKSearchListener implements MKSearchListener {

        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
        }

        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            // A null result falls back to a fixed text; the error code is not examined.
            if(res == null) {
                String addr = "暂无数据地址";
                mCurAddress = addr;
            } else {
                mCurAddress = res.strAddr;
            }
            // The naming dialog opens only now, so mCurAddress is set by the time the user
            // confirms.
            showFDialog();
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int error) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int error) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }
    }

    private View.OnClickListener onHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeOnlineActivity.this,
                    AccountDetailActivity.class);
            startActivity(intent);
            HomeOnlineActivity.this.overridePendingTransition(R.anim.left_in,R.anim.left_out);
        }
    };

    private View.OnClickListener mAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(HomeOnlineActivity.this, AreaActivity.class);
            HomeOnlineActivity.this.startActivity(intent);
            HomeOnlineActivity.this.overridePendingTransition(R.anim.left_in,R.anim.left_out);
        }
    };


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            if (mAdapter == null || mAdapter.mCount == 0) {
                return;
            }
            // Folds the huge pager position onto the ad count, e.g. 1073741825 % 3 = 2 selects the
            // third mark.
            int curPos = position % mAdapter.mCount;

            mMarks.setCurPostion(curPos);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any scroll cancels the pending automatic page turn.
            mHandler.removeCallbacks(mHomePageSwitcher);
        }

        public void onPageScrollStateChanged(int state) {
            mHandler.removeCallbacks(mHomePageSwitcher);
            // Re-posting with the full delay on each scroll-state change means the banner waits
            // five seconds after the user stops swiping.
            mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
        }
    };

    /**
     * Shared between the location listener, which writes it, and the dialog confirm, which sends
     * it.
     */
    private BdMap mMap = new BdMap();

    private String mCurAddress;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_home_index_ad_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing extra reads as false and is treated as a failed fetch.
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // The fresh ads are read from HomeCache under this key, not from the
                        // intent extras.
                        GetIndexAdResult ads = (GetIndexAdResult) HomeCache
                                .getObject("/ad/getAd.phpadcode = android_index");
                        if (ads != null) {
                            mAdapter.setState(0);
                            mAdapter.resetData(ads.getData());
                            int count = ads.getData() == null ? 0 : ads.getData().size();
                            for (int i = 0; i < count; i++) {
                                mNotice.addMessage(ads.getData().get(i).getTitle());
                            }
                            //开始postdely
                            mHandler.removeCallbacks(mHomePageSwitcher);
                            mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
                        }
                    } else {
                        // State 2 marks the failed fetch for the adapter.
                        mAdapter.setState(2);
                    }
                }
            } else if ("com.telrelia.finshing_intent_create_poi_favourite_finish"
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        showCreatePoiSuccessDialog(R.string.poi_add_success);
                    } else {
                        showCreatePoiSuccessDialog(R.string.poi_add_failure);
                    }
                } else {
                    // A broadcast without extras is also reported as a failure.
                    showCreatePoiSuccessDialog(R.string.poi_add_failure);
                }
                // Hides the progress dialog shown when the user confirmed the spot name.
                hideProgressDialog();
            }
        };
    };

    /**
     * Static, so all instances share one queue. It only schedules mHomePageSwitcher and has no
     * messages of its own to handle.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * Delay in milliseconds between automatic banner turns.
     */
    private static final int POSTER_DELAY = 5 * 1000;
    // 自动翻到下一张广告
    private Runnable mHomePageSwitcher = new Runnable() {
        @Override
        public void run() {
            // An empty adapter ends the chain without re-posting. It restarts when ads arrive or
            // on onResume.
            if (mAdapter.isEmpty()) {
                return;
            }
            // Scroll events from this page turn pass through onPageChangeListener, which removes
            // and re-posts the switcher.
            mHomeGallary.setCurrentItem(mHomeGallary.getCurrentItem() + 1,
                    true);
            mHandler.postDelayed(this, POSTER_DELAY);
        }
    };

    /**
     * Hides the progress dialog from the mark tap before asking for a name.
     */
    private void showFDialog() {
        hideProgressDialog();
        final EditorDialog mEditorDialog = new EditorDialog(HomeOnlineActivity.this);
        mEditorDialog.setTitle(R.string.add_pos);
        mEditorDialog.setHint(R.string.input_pos);
        mEditorDialog.setListener(new EditorDialog.onEditorDialogOnClickListener() {

            @Override
            public void mOnConfirmBtnClick(EditorDialog dialog, String editor) {
                showProgressDialog("");
                // The name is read from the dialog itself rather than from the editor parameter.
                String message = mEditorDialog.getEditorTxt();
                // Sends the fix, name and address. The result comes back as the create-poi
                // broadcast, which shows the outcome dialog.
                MyWorldLogic.Poi.createPoiFavorite(getApplicationContext(), mFinalHttp, mMap, message, mCurAddress);
            }

            @Override
            public void mOnCancelBtnClick() {
            }
        });
        mEditorDialog.show();
    }

    @Override
    protected void onResume() {
        // Automatic turning resumes only when the banner has data.
        if (!mAdapter.isEmpty()) {
            mHandler.removeCallbacks(mHomePageSwitcher);
            mHandler.postDelayed(mHomePageSwitcher, POSTER_DELAY);
        }
        // Refreshes the region label, so a region chosen in AreaActivity shows on return.
        mRegionBtn.setText(Setting.sAreaName);
        setUserInfo();
        // GPS is switched back on only if a location request has been made before.
        if (LocClient != null && option != null) {
            option.setOpenGps(true);
            LocClient.setLocOption(option);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The static handler would otherwise keep turning pages while the screen is hidden.
        mHandler.removeCallbacks(mHomePageSwitcher);
        if(option !=null){
            option.setOpenGps(false);
            if (LocClient != null) {
                LocClient.setLocOption(option);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver registered in prepareRegister and stops any location client, so no
        // callbacks reach this finished activity.
        unregisterReceiverSafe(mBroadcastReceiver);
        if (LocClient != null) {
            LocClient.stop();
            LocClient.unRegisterLocationListener(locationListenner);
        }
        if(option !=null){
            option.setOpenGps(false);
        }
        super.onDestroy();
    }

    @Override
    public void onHomeMenuItemClick(int id) {
        Intent intent = new Intent();
        switch (id) {
            case HOME_MENU_ITEM_FISHING_SPOT:
                intent.setClass(this, FishingPointActivity.class);
                break;
            case HOME_MENU_ITEM_DIARY:
                intent.setClass(this, DiaryActivity.class);
                break;
            case HOME_MENU_ITEM_ARTICAL:
                intent.setClass(this, ArticleActivity.class);
                break;
            case HOME_MENU_ITEM_PERIPHERY:
                intent.setClass(this, BesideActivity.class);
                break;
            case HOME_MENU_ITEM_COMPETITION:
                intent.setClass(this, MatchActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
        // Every menu selection goes through startActivity with the slide-in animation.
        overridePendingTransition(R.anim.left_in,R.anim.left_out);
    }

    public static final int HOME_MENU_ITEM_FISHING_SPOT = 0;
    public static final int HOME_MENU_ITEM_DIARY = 1;
    public static final int HOME_MENU_ITEM_ARTICAL = 2;
    public static final int HOME_MENU_ITEM_PERIPHERY = 3;
    public static final int HOME_MENU_ITEM_COMPETITION = 4;
}
