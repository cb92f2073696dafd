/*
 * Runs the splash screen: it either hands off to the guide or shows a logo with an optional ad,
 * then opens the main tabs after a minimum wait. init registers a receiver, shows WelcomeLayout,
 * loads settings on a background thread and posts mShowHomeActivity 3000 ms later. A cached ad
 * JSON is parsed and one item is picked at random. Its image is shown at once from the disk cache,
 * or downloaded through showAd, while a fresh ad request runs. Broadcasts bring the new ad result
 * or a skip request, and tapping an ad that has a URL cuts the wait short.
 */
package com.telrelia.fishing.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.stat.StatConfig;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CommonGetAdResult;
import com.telrelia.fishing.api.CommonGetAdResultItem;
import com.telrelia.fishing.app.logics.HomeLogic;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;

import java.io.File;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";
    private static final boolean DEBUG = false;
    private final static int WELCOME_MIN_TIMER = 3000; //启动页面保留的最短时间

    /**
     * Static, so removeCallbacks only cancels the timer when given the same Runnable that was
     * posted.
     */
    private static Handler mHandler = new Handler();
    private WelcomeLayout mWelcomeLayout;
    /**
     * Set from the "startHomeActivityAfterAd" extra; when false the timer only closes this screen
     * and opens nothing.
     */
    private boolean startHomeActivityAfterAd = true;
    
    /**
     * The ad-finish case stores the whole result when it holds at least one item and clears the
     * store otherwise. It shows the picked item only when the success flag is set, so a failed
     * request can still be saved for the next launch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_home_index_ad_finish".equals(action)) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    boolean success = b.getBoolean("com.telrelia.extra_success");
                    CommonGetAdResult result = (CommonGetAdResult)b.get("com.telrelia.extra_home_index_ads");
                    CommonGetAdResultItem resultItem = getCommonGetAdResultItem(result);
                    if (resultItem != null) {
                        AccountKeeper.AdvertisementPreferences.keepWelcomeAd(WelcomeActivity.this, result);
                        if (success) {
                            showAd(resultItem);
                        }
                    } else {
                        AccountKeeper.AdvertisementPreferences.keepWelcomeAd(WelcomeActivity.this, null);
                    }
                }
            } else if ("intent.action.skip.this".equals(action)) {
                // Skip cancels the pending home launch and closes the splash without opening the
                // main tabs.
                mHandler.removeCallbacks(mShowHomeActivity);
                finish();
                // Removing the sticky intent keeps it from being delivered again to a receiver
                // registered later.
                removeStickyBroadcast(intent);
            } else if ("intent.action.not.jump".equals(action)) {
            }
        }
    };
    /**
     * Guards showAd so that only its first call loads an image and sets the click handler.
     */
    private boolean isAdShown = false;
    /**
     * Posted to a new Thread in init, so settings load off the UI thread while the splash is
     * showing.
     */
    private Runnable mLoadingData = new Runnable() {
        @Override
        public void run() {
            // Load the settings
            Setting.initSettings(getApplicationContext());
        }
    };
    private Runnable mShowHomeActivity = new Runnable() {
        @Override
        public void run() {
            if (startHomeActivityAfterAd) {
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, MainTabActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d(TAG,"startActivityCount:"+startedActivityCount);
        // The guide path skips init entirely, so no receiver is registered and no timer is posted.
        if (Utils.needShowGuide(this)) {
        	showGuideActivity();
        } else {
            initMTAConfig(false);
            init();
            String json = AccountKeeper.AdvertisementPreferences.getWelcomeAd(this);
            if (!TextUtils.isEmpty(json)) {
                CommonGetAdResult result = JSON.parseObject(json, CommonGetAdResult.class);
                CommonGetAdResultItem resultItem = getCommonGetAdResultItem(result);
                if (resultItem != null) {
                    // The disc cache is keyed by the image URL, which finds the file the earlier
                    // showAd download saved.
                    File file = ImageLoader.getInstance().getDiscCache().get(resultItem.getImg());
                    if (!file.exists()) {
                        // The image is not on disk, so showAd starts a download now and sets
                        // isAdShown. The later broadcast's showAd call then does nothing.
                        HomeLogic.getAppStartAd(WelcomeActivity.this, mFinalHttp, true);
                        showAd(resultItem);
                    } else {
                        // The cached file is used and showAd is not called, so isAdShown stays
                        // false. A later successful broadcast can replace the image and add the
                        // click handler.
                        HomeLogic.getAppStartAd(WelcomeActivity.this, mFinalHttp, false);
                        //优先读缓存，不收网络的影响
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            showCacheImage(bitmap);
                            mWelcomeLayout.mAd.setImageBitmap(bitmap);
                        }
                    }
                }
            } else {
                // No stored ad exists, so only the network result can show one.
                HomeLogic.getAppStartAd(WelcomeActivity.this, mFinalHttp, true);
            }
        }
    }
    private void showCacheImage(Bitmap bitmap) {
        int screenWidth = Utils.screenWidth(WelcomeActivity.this);
        // Multiplying before dividing keeps precision. For example, a 640x960 bitmap on a
        // 1080-wide screen gives 960*1080/640 = 1620.
        int adImageHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,adImageHeight);
        // The view is pushed down to sit on the bottom edge. With a 1920-high screen and a
        // 1620-high image the top margin is 300.
        params.topMargin = Utils.screenHeight(WelcomeActivity.this) - adImageHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mWelcomeLayout.mAd.setLayoutParams(params);
    }
    private void init() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("startHomeActivityAfterAd")) {
                startHomeActivityAfterAd = bundle.getBoolean("startHomeActivityAfterAd");
            }
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.telrelia.finshing_intent_get_home_index_ad_finish");
        mFilter.addAction("intent.action.skip.this");
        // The receiver is registered before the ad request is sent from onCreate, so its finish
        // broadcast can be received.
        registerReceiver(mBroadcastReceiver,mFilter);
        mWelcomeLayout = new WelcomeLayout(this);
        setContentView(mWelcomeLayout);
        // 加载相关设置数据
        new Thread(mLoadingData).start();
        // 启动延迟时执行Runnable
        mHandler.postDelayed(mShowHomeActivity, WELCOME_MIN_TIMER);
        // Caches on disk only. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. showAd
        // relies on these options, which are set before its first call.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public CommonGetAdResultItem getCommonGetAdResultItem(CommonGetAdResult result) {
        // An empty list returns null. Math.random() is in [0,1), so the index stays below the
        // size: with 3 items, 0.7 gives index 2.
        if (result != null && result.getData().size() > 0) {
            //随机取一个广告
            int index = (int) (Math.random() * result.getData().size());
            return result.getData().get(index);
        }
        return null;
    }
    private DisplayImageOptions options;
    private void showAd(final CommonGetAdResultItem item) {
        if (!isAdShown) {
            ImageLoader.getInstance().displayImage("" + item.getImg(), mWelcomeLayout.mAd, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Only a completed load resizes the view. A failed or cancelled load leaves
                    // the layout as it was.
                    showCacheImage(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            mWelcomeLayout.mAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getUrl();
                    // Ads without a URL ignore taps and the timer keeps running.
                    if (!TextUtils.isEmpty(url)) {
                        mHandler.removeCallbacks(mShowHomeActivity);
                        Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
                        intent.putExtra("needJump",true);
                        intent.putExtra("url",url);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            isAdShown = true;
        }
    }
    private void showGuideActivity() {
    	Intent intent = new Intent(this,GuideActivity.class);
        startActivity(intent);
        finish();
	}
    /**
     * Inflates the welcome layout into itself and records its measured width into Setting.width on
     * every measure pass.
     */
    private static class WelcomeLayout extends FrameLayout {

        public ImageView mAd;
        public WelcomeLayout(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.activity_welcome, this);
            mAd = (ImageView) findViewById(R.id.ad);
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            Setting.width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    
    
    @Override
    protected void onResume() {
        // Portrait is requested again on each resume, not only once at creation.
        if (getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * disable the back key on welcome screen. 
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of the back key is consumed. Every other key and action goes to the
        // superclass.
        switch(event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * onCreate passes false, so only the else branch runs there: debug logging is off and
     * automatic exception capture is on.
     */
    private void initMTAConfig(boolean isDebug) {
        if (isDebug) {
            //开启debug调试，如果release版本请去掉这句代码
            StatConfig.setDebugEnable(true);
        } else {
            //关闭debug调试，如果release版本请直接去掉这句代码
            StatConfig.setDebugEnable(false);
            //设置自动捕获异常
            StatConfig.setAutoExceptionCaught(true);
        }
    }
}
