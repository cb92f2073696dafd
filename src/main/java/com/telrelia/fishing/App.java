/*
 * Sets up the app process once at start: storage and version settings, the location client and
 * geocoder, the IM SDK in two of its processes, push registration, the image loader, caches,
 * broadcast receivers and YouzanSDK. After that it serves as a process-wide singleton reached
 * through getInstance. It keeps the list of open activities, the last location fix and upload
 * tokens cached per operate key. A location fix flows from locationListener into a broadcast and a
 * reverse geocode, whose address is posted to the server by uploadDeviceLocation while the user is
 * logged in. Network and storage broadcasts keep the static flags in Setting current.
 */
package com.telrelia.fishing;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qiniu.GetQiNiuUploadTokenCallback;
import com.tencent.stat.StatConfig;
import com.telrelia.fishing.api.CommonGetQiNiuUploadTokenResult;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;
import com.telrelia.fishing.app.contents.chat.CustomizeMessageItemProvider;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.caches.AppCache;
import com.telrelia.fishing.executor.ExecutorFactory;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.Utils;
import com.youzan.sdk.YouzanSDK;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * The Application object for the process; getInstance returns null until appInit has assigned
 * mInstance.
 */
public class App extends MultiDexApplication {

    private static final boolean DEBUG = false;
    private static final String TAG = "app";
    private static App mInstance = null;
    /**
     * Set once in appInit from detectNetworkType, so it holds "wifi", "cmwap", "ctwap" or "".
     */
    public static String networkType;
    public static final String strKey = "YOUR_STR_KEY";
    public final static String LBSKEY = "YOUR_LBS_KEY";
    public static boolean mCleanCacheExit = false;
    /**
     * Activities in the order they were added; finishAllBeforeActivity treats the last entry as
     * the top screen. The list is created in appInit.
     */
    private List<Activity> mActivityStack;
    private GeoCoder geoCoder;

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    public List<Activity> getActivityStack() {
        return mActivityStack;
    }

    /**
     * Walks from the newest entry down to the oldest and finishes each one not already finishing.
     * Entries are not removed here, so the list shrinks only through removeActivity.
     */
    public void finishAllActivity() {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Same walk as finishAllActivity but starting at size - 2, so the most recently added activity
     * stays open; with one or no entries nothing is finished.
     */
    public void finishAllBeforeActivity() {
        for (int i = mActivityStack.size() - 2; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
        // The Runnable is called with run() on the current thread, not started on a new one, so
        // appInit finishes on the main thread before onCreate returns.
        new Runnable() {
            @Override
            public void run() {
                appInit();
            }
        }.run();

    }

    public void appInit() {

        // Must come first: detectNetworkType reads mInstance and initRongIm reaches this object
        // through getInstance().
        mInstance = this;
        // Fills Setting's static fields (storage paths, uid, version, network flags), which the
        // receivers registered below later overwrite.
        Setting.initSettings(getApplicationContext());
        StatConfig.initNativeCrashReport(this, null);

        //百度地图 API 需要先进行 SDK 鉴权认证
        SDKInitializer.initialize(getApplicationContext());

        initBDMap();

        initRongIm();

        initXGPro();

        initImageLoader();

        // The logics' memory caches count their 12 hours from here.
        AppCache.initAppCache();

        // Connectivity changes refresh Setting's three network flags through mBroadcastReceiver.
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction("com.telrelia.finshing.intent.action.location.received");
        registerReceiver(mBroadcastReceiver, f);

        IntentFilter f1 = new IntentFilter();
        f1.addAction(Intent.ACTION_MEDIA_EJECT);
        f1.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media mount and eject broadcasts carry a file: URI, so without this scheme the filter
        // would not match them.
        f1.addDataScheme("file");
        registerReceiver(mUnmountReceiver, f1);
        mActivityStack = new ArrayList<Activity>();
        ExecutorFactory.init();
        // Starts the caches' validity period (HomeCache keeps the older home's ads only then).
        AppCache.initAppCache();
        networkType = detectNetworkType();

        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID");
    }

    /**
     * Starts with the bd09ll coordinate type. The GPS and address options are set only when
     * getRecentLocation rebuilds the client.
     */
    private void initBDMap() {
        // locationListener stops and discards this client after its first result, so this start
        // yields one fix; later fixes are requested through getRecentLocation.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        locationClient.start();
        // Reverse geocode answers go to MyOnGetGeoCoderResultListenerget, which uploads the
        // resulting address.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new MyOnGetGeoCoderResultListenerget());

    }

    private void initRongIm() {
        // getCurProcessName returns null when no running process matches this pid; then neither
        // test passes and the IM SDK is not set up in that process.
        if ("com.telrelia.fishing".equals(getCurProcessName(getApplicationContext())) || "io.rong.push".equals(getCurProcessName(this))) {
			/* IMKit SDK调用第一步 初始化 */
            RongIM.init(this);
            RongIM.registerMessageType(CustomizeMessage.class);
            RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
            RongHelper.getInstance().init(App.getInstance());
            RongHelper.getInstance().initRongHepler();
        }
    }

    /**
     * Matches this process id against the running process list and returns that entry's name, or
     * null if none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static App getInstance() {
        return mInstance;
    }

    /**
     * Starts from "wifi" and changes it only when the active network's extra info names one of
     * four wap APNs, or to "" when no network is active or available. Example: extra info " UNIWAP
     * " trims and lowercases to "uniwap" and yields "cmwap"; only "ctwap" keeps its own name; a
     * mobile network reporting "cmnet" still yields "wifi".
     */
    static String detectNetworkType() {
        String networkType = "wifi";
        ConnectivityManager manager = (ConnectivityManager) mInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWrokInfo = manager.getActiveNetworkInfo();
        if (netWrokInfo != null && netWrokInfo.isAvailable()) {
            String info = netWrokInfo.getExtraInfo();
            if (info != null && (info.trim().toLowerCase().equals("cmwap")
                    || info.trim().toLowerCase().equals("uniwap")
                    || info.trim().toLowerCase().equals("3gwap")
                    || info.trim().toLowerCase().equals("ctwap"))) {
                if (info.trim().toLowerCase().equals("ctwap")) {
                    networkType = "ctwap";
                } else {
                    networkType = "cmwap";
                }

            }
        } else {
            networkType = "";
        }
        return networkType;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Closes every tracked activity, drops the cached fix so the next getRecentLocation asks for a
     * new one, and clears the HTTP memory cache.
     */
    public void Exit() {
        finishAllActivity();
        clearRecentLocation();
        FinalHttp.clearMemcacheCaches();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // All three flags are read again from the system on each connectivity change, not
                // taken from the intent.
                Setting.isNetConnected = Utils.checkIfNetConnected(App.this.getApplicationContext());
                Setting.isWifiConnected = Utils.checkIfWifiConnected(App.this.getApplicationContext());
                Setting.is3GConnected = Utils.checkIf3GConnected(App.this.getApplicationContext());
            }
        }
    };

    /**
     * Posts the position tagged with coord_type bd09, only while logged in. A call made while a
     * post is in flight is dropped, and both callbacks clear the flag so the next fix can upload.
     */
    private void uploadDeviceLocation(LatLng latlng, String address) {
        if (AccountKeeper.isLogin() && !isUploadingLocation) {
            isUploadingLocation = true;
            AjaxParams params = new AjaxParams();
            params.put("longitude", String.valueOf(latlng.longitude));
            params.put("latitude", String.valueOf(latlng.latitude));
            params.put("address", "" + address);
            params.put("coord_type", String.valueOf("bd09"));
            HttpUtils.init()
                    .postV2("/v1/user/uploadUserPoi", params, new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            isUploadingLocation = false;
                            Log.d("gps location uploaded", t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            isUploadingLocation = false;
                        }

                    });

        }
    }

    private boolean isUploadingLocation = false;

    /**
     * Last usable fix from locationListener; getRecentLocation serves it while it is at most two
     * hours old.
     */
    private BDLocation recentLocation = null;

    /**
     * Milliseconds when recentLocation was stored; 0 means no fix is held.
     */
    private long recentLocationGotAt = 0l;

    /**
     * Replaced over time: locationListener sets it to null after each fix and getRecentLocation
     * builds a new one.
     */
    public LocationClient locationClient = null;

    /** The older Baidu map engine, started by the first older screen that needs it. */
    public BMapManager mBMapManager = null;

    /** Engine state callbacks of the older Baidu map API; nothing to do on them. */
    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
        }

        @Override
        public void onGetPermissionState(int iError) {
        }
    }

    private BroadcastReceiver mUnmountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Eject marks storage as gone; mount marks it present and reads the storage path
            // again, since it may differ after remounting.
            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                Setting.hasExternalStorage = false;
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                Setting.hasExternalStorage = true;
                Setting.sExternalStoragePath = Utils.getFishingPath();
            }
        }
    };


    public void clearRecentLocation() {
        recentLocation = null;
        recentLocationGotAt = 0l;
    }

    /**
     * Returns the cached fix while it is at most 3600 * 1000 * 2 = 7,200,000 ms (two hours) old.
     * Otherwise it starts a location request and returns the stale fix or null at once. The new
     * fix arrives later through locationListener, which broadcasts the location-received action,
     * so callers must listen for that rather than rely on this return value.
     */
    public BDLocation getRecentLocation() {
        if (recentLocation != null
                && System.currentTimeMillis() - recentLocationGotAt <= 3600 * 1000 * 2) {
            return recentLocation;
        }
        // The client is null after every fix because the listener discards it, so this branch
        // rebuilds it with GPS on and full address details.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
            locationClient.registerLocationListener(locationListener);    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setAddrType("all");
            option.setCoorType("bd09ll");
            locationClient.setLocOption(option);

        }
        // A running client already has a request pending, so start is skipped to avoid a second
        // one.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }

        return recentLocation;
    }

    private BDLocationListener locationListener = new BDLocationListener() {

        public void onReceivePoi(BDLocation poiLocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Stopping and discarding the client first means each request ends here, whatever the
            // result type.
            if (locationClient != null) {
                locationClient.stop();
            }
            locationClient = null;

            switch (location.getLocType()) {
                // location types that carry a usable position
                case 61:
                case 65:
                case 66:
                case 67:
                case 68:
                case 161:
                    recentLocationGotAt = System.currentTimeMillis();
                    recentLocation = location;
                    // The extra is only a flag with no coordinates, so receivers read the position
                    // through getRecentLocation.
                    Intent intent = new Intent(
                            "com.telrelia.finshing.intent.action.location.received");

                    intent.putExtra("com.telrelia.extra_location", true);
                    App.this.sendBroadcast(intent);

                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
//Sdk中坐标类型为com.baidu.mapapi.model.LatLng;
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
                    break;
                // server error: request the location again
                case 167:
                    Log.e("baidu-map", "" + location.getLocType());
                    // locationClient was just set to null, so this builds and starts a fresh
                    // client unless a fix under two hours old is still cached.
                    getRecentLocation();
                    break;
                default:
                    Log.e("baidu-map", "" + location.getLocType());
                    break;
            }
        }
    };
    /**
     * Token, bucket name and expiry second, each keyed by the operate value. Both token methods
     * fill them, but only getQiNiuUploadTokenSync reads them before asking the server.
     */
    private HashMap<String, String> cachedQiNiuUploadTokens = new HashMap<String, String>();
    private HashMap<String, String> cachedQiNiuUploadBuckets = new HashMap<String, String>();
    private HashMap<String, Integer> cachedQiNiuUploadTokenExpires = new HashMap<String, Integer>();


    private void initImageLoader() {
        // Images are cached on disk and in a memory cache of weak references the garbage collector
        // may clear; only one size per image is kept in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options);
        builder = builder
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory();

        ImageLoaderConfiguration config = builder.build();

        ImageLoader.getInstance().init(config);

    }

    /**
     * Always asks the server and ignores the cache, then stores token, bucket and expiry for
     * operate and passes token and bucket to callback. A non-zero status or a parse error goes to
     * onFailure, which calls back with two nulls.
     */
    public void getQiNiuUploadToken(final String operate, final GetQiNiuUploadTokenCallback callback) {
        final long nowSeconds = System.currentTimeMillis() / 1000l;

        AjaxParams params = new AjaxParams();
        params.put("operate", operate);
        HttpUtils.init().getV2("/v1/common/getQiNiuUploadToken",
                params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        CommonGetQiNiuUploadTokenResult result;
                        try {
                            result = new CommonGetQiNiuUploadTokenResult(new JsonFactory().createJsonParser(t));
                            if (result != null) {
                                if (result.getStatus() == 0) {
                                    cachedQiNiuUploadTokens.put(operate, result.getData().getUploadToken());
                                    cachedQiNiuUploadBuckets.put(operate, result.getData().getBucketName());
                                    // Expiry is the server's initialize time plus the token
                                    // lifetime minus a 60-second margin. Example: initialize time
                                    // 1000 and expires 3600 store 4540, and the cached pair is
                                    // reused while the current second is below 4540.
                                    cachedQiNiuUploadTokenExpires.put(operate, (int) (result.getInitializeTime() + result.getData().getExpires() - 60));
                                    callback.onCompleted(result.getData().getUploadToken(), result.getData().getBucketName());
                                    return;
                                } else {
                                    onFailure(null, -1, result == null ? "" : result.getMessage());
                                    return;
                                }
                            }
                        } catch (IOException e) {
                            onFailure(e, -1, "");
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, "onFailure:strMsg" + strMsg);
                        callback.onCompleted(null, null);
                    }
                }

        );
    }

    /**
     * Returns {token, bucket} from the cache while its stored expiry is later than the current
     * second. Otherwise it fetches on the calling thread, caches the result and returns the fresh
     * pair. An empty response, non-zero status or parse error returns null and leaves any earlier
     * cache entry in place.
     */
    public String[] getQiNiuUploadTokenSync(final String operate) {
        final long nowSeconds = System.currentTimeMillis() / 1000l;
        // The (int)(long) cast unboxes the cached Integer so it compares with the long second
        // count.
        if (cachedQiNiuUploadTokenExpires.containsKey(operate) && (int) (long) cachedQiNiuUploadTokenExpires.get(operate) > nowSeconds) {
            return new String[]{cachedQiNiuUploadTokens.get(operate), cachedQiNiuUploadBuckets.get(operate)};
        } else {
            AjaxParams params = new AjaxParams();
            params.put("operate", operate);
            String html = (String) HttpUtils.init().getSyncV2("/v1/common/getQiNiuUploadToken", params);
            if (TextUtils.isEmpty(html)) {
                return null;
            }
            CommonGetQiNiuUploadTokenResult result;

            try {
                result = new CommonGetQiNiuUploadTokenResult(new JsonFactory().createJsonParser(html));
                if (result != null && result.getStatus() == 0) {
                        cachedQiNiuUploadTokens.put(operate, result.getData().getUploadToken());
                        cachedQiNiuUploadBuckets.put(operate, result.getData().getBucketName());
                        cachedQiNiuUploadTokenExpires.put(operate, (int) (result.getInitializeTime() + result.getData().getExpires() - 60));
                        return new String[]{cachedQiNiuUploadTokens.get(operate), cachedQiNiuUploadBuckets.get(operate)};
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    private void initXGPro() {
        // -1 means no stored uid, so push is registered without an account. A one-character uid
        // gets a leading "0": uid 7 registers as "07", uid 42 as "42".
        if (AccountKeeper.readUid(this) != -1) {
            if (("" + AccountKeeper.readUid(this)).length() < 2) {
                com.telrelia.fishing.app.push.Utils.registerXGPush(this, "0" + AccountKeeper.readUid(this), HttpUtils
                        .init());
            } else {
                com.telrelia.fishing.app.push.Utils.registerXGPush(this, "" + AccountKeeper.readUid(this), HttpUtils
                        .init());
            }
        } else {
            com.telrelia.fishing.app.push.Utils.registerXGPush(getApplicationContext());
        }
    }


    /**
     * Only reverse geocode results are used; forward results are checked and dropped.
     */
    class MyOnGetGeoCoderResultListenerget implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
//未找到相关结果
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
//未找到相关结果
                return;
            }
//获取反向地理编码结果
            ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
            LatLng latlng = result.getLocation();
            // Province, city, district and street are joined with no separators. A failed lookup
            // returns early above, so nothing is uploaded for that fix.
            App.getInstance().uploadDeviceLocation(latlng, component.province + component.city + component.district + component.street);
        }
    }


}
