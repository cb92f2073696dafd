/*
 * Loads diary posts page by page from /v1/diary/getDiaryList_V2 and binds them into list rows with
 * cover, title, author, image count, badge and date. The adapter keeps its own accumulated list in
 * data, along with the begin_value cursor the server returned, and resets both on reload. For the
 * "lbs" type it needs a device location first. getMoreData bails out while no location is
 * available, and the broadcast receiver registered in the constructor calls it again once a fix
 * arrives. Tapping an author avatar opens either the user's own world screen or another user's
 * detail page.
 */
package com.telrelia.fishing.adapters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.amap.api.location.AMapLocation;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.DiaryGetDiaryHotListResult;
import com.telrelia.fishing.api.DiaryResultDataItem;
import com.telrelia.fishing.app.contents.MyWorldActivityVersion2;
import com.telrelia.fishing.app.contents.account.UserDetailInfoActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.GaodeMapUtils;
import com.telrelia.fishing.utils.HttpUtils;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.utils.TimeUtils;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.fishing.view.RoundedImageView;
import com.telrelia.fishing.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 日记帖子的 数据适配器
 *
 *
 */
public class HomeListViewAdapter extends BaseListAdapter<DiaryResultDataItem> implements View.OnClickListener {

 
    private static final String TAG = "HomeListViewAdapter";
    private Context context;
    private PullToRefreshListView listView;
    private String type;
    /**
     * All posts fetched so far; its size drives page_index, and the whole list is handed to
     * resetData after each page.
     */
    private ArrayList<DiaryResultDataItem> data = new ArrayList<DiaryResultDataItem>();
    /**
     * Cursor taken from the previous response and sent back as begin_value.
     */
    private int beginValue = 0;
    /**
     * Only ever set to false here, so after one cache-clearing reload every later request from
     * this adapter skips the cache.
     */
    private boolean useCache = true;
    /**
     * Page size stays -1 until the first non-empty list arrives, then is fixed to that list's size.
     */
    private int itemsCountPerPage = -1;
    
    /**
     * 定位结果广播接收
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing.intent.action.gaode.location.received.success".equals(action)) {
                // The retry runs only while the list is still waiting for data, so a location
                // broadcast after loading has finished triggers no extra request; the failure
                // action is ignored.
                if (mState == AdapterState.STATE_LOADING) {
                    getMoreData(HttpUtils.init());
                }
            } else if ("com.telrelia.finshing.intent.action.gaode.location.received.failure".equals(action)) {
            }
        }
    };
    
    public HomeListViewAdapter(Context context, String type, PullToRefreshListView listView) {
        super(context);
        this.type = type;
        this.context =context;
        // Only the location-based list listens for location broadcasts; other types never
        // register, and getMoreData unregisters once it has used a fix.
        if (type.equals("lbs")) {
            IntentFilter f = new IntentFilter();
            f.addAction("com.telrelia.finshing.intent.action.gaode.location.received.success");
            f.addAction("com.telrelia.finshing.intent.action.gaode.location.received.failure");
            context.registerReceiver(mBroadcastReceiver, f);
        }
        this.listView = listView;
    }

    @Override
    public void reloadData() {
        // Page index and cursor are both derived from data and beginValue, so these are reset
        // before the base reload asks for the first page again.
        data.clear();
        beginValue = 0;
        super.reloadData();
    }
    
    public void reloadData(boolean isCleanCache){
        if(isCleanCache){
            useCache = false;
        }
        reloadData();
    }

    @Override
    public View createNormalView(Context context, int position, View convertView, DiaryResultDataItem item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_in_home_activity_hot, null, false);
            // The avatar listener is attached once per inflated row; the bound item travels on the
            // avatar's tag, which is refreshed on every bind.
            convertView.findViewById(R.id.headerIconImageView).setOnClickListener(this);
        }
        // The cast requires the adapter to have been built with an Activity context.
        int imageWidth = Utils.screenWidth((Activity) context);
        // The cover keeps a 610:280 ratio across the screen width; for example, width 1080 gives
        // 1080 * 280 / 610 = 495 after integer division.
        int imageHeight = imageWidth * 280 / 610;
        View coverImage = convertView.findViewById(R.id.coverImageView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        coverImage.setLayoutParams(params);
        setItemForView(item, convertView);
        return convertView;
    }

    private void setItemForView(DiaryResultDataItem item, View v) {
        // A null item leaves the row's previous contents untouched.
        if (item != null) {
            v.findViewById(R.id.headerIconImageView).setTag(item);
            ImageView coverImageView = (ImageView) v.findViewById(R.id.coverImageView);
            ImageUtils.displayImageNotWifi(coverImageView, item.getCover(), R.drawable.pic_default_diary);
            TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
            titleTextView.setText(item.getTitle());
            TextView nicknameTextView = (TextView) v.findViewById(R.id.nicknameTextView);
            nicknameTextView.setText(item.getNickname() + "");

            // set image number
            TextView tv_image_number = (TextView) v.findViewById(R.id.tv_image_number);
            tv_image_number.setText(item.getImgcount() + "图");
            
            // set logo
            ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
            setImageLogo(iv_logo,item.getLevelid());

            TextView dateTextView = (TextView) v.findViewById(R.id.dateTextView);
            dateTextView.setText(TimeUtils.getDateOfUnixTimestamp(item.getDiaryDateline()));

            RoundedImageView headerIconImageView = (RoundedImageView) v.findViewById(R.id.headerIconImageView);
            ImageUtils.displayImage(headerIconImageView, item.getAvatar(), R.drawable.ic_header_default);
        }
    }
    
    /**
     * 精华帖和加精帖logo设置
     */
    private void setImageLogo(ImageView iv_logo, int logoFlag) {
        // 20 hides the logo, while 60 and 100 show different icons; any other value hides it too.
        if (logoFlag == 20) {//普通帖
            iv_logo.setVisibility(View.GONE);
        } else if (logoFlag == 60) {
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo.setImageResource(R.drawable.icon_diary_jian);
        } else if (logoFlag == 100) {
            iv_logo.setVisibility(View.VISIBLE);
            iv_logo.setImageResource(R.drawable.icon_diary_jing);
        } else {
            iv_logo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getMoreData(FinalHttp mFinalHttp) {
        AjaxParams params = new AjaxParams();
        // On the first call data is empty and the page size is still -1, so 0 / -1 gives page 0;
        // after a first page of 10 items, 10 / 10 asks for page 1.
        params.put("page_index", data.size() / itemsCountPerPage + "");
        params.put("begin_value", beginValue + "");
        String url = "/v1/diary/getDiaryList_V2";
        if ("lbs".equals(type)) {
            params.put("type", "lbs");
            params.put("coord_type", "wgs84");
            
            final AMapLocation location = GaodeMapUtils.getInstance().getAmapLocation(context,
                    2000L);
            // Without a fix no request is made; the list only shows a locating message and waits
            // for the success broadcast to call this method again.
            if(location == null){
                setLoadTextId(R.string.location_loading);
                return;
            }
            GaodeMapUtils.getInstance().removeLocation();
            // 防止在地图定位广播的过程中调用getMoreData(就是获取具体数据了吧)方法 造成重复加载
            context.unregisterReceiver(mBroadcastReceiver);
            setLoadTextId(R.string.list_loading);
            params.put("longitude", location.getLongitude()+"");
            params.put("latitude", location.getLatitude()+"");
        } else {
            params.put("type", type);
        }
        // Responses may be served from cache for a period of 7200; when useCache is false, -1 is
        // passed instead.
        int SINGLE_PRODUCT_CACHABLE_PERIOD = 7200;
        if (!useCache) {
            SINGLE_PRODUCT_CACHABLE_PERIOD = -1;
        }
        mFinalHttp.cachableGetV2(url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    DiaryGetDiaryHotListResult result = JSON.parseObject(t, DiaryGetDiaryHotListResult.class);
                    // Only status 0 counts as success; any other status, or a null parse result,
                    // shows the error state.
                    if (result != null && result.getStatus() == 0) {
                        // A null list means there is nothing to load; any non-null list, even an
                        // empty one, takes the normal path and is appended.
                        if (result.getData().getList() != null) {
                            if(itemsCountPerPage == -1 && result.getData().getList().size() > 0){
                                itemsCountPerPage  = result.getData().getList().size();
                            }
                            data.addAll(result.getData().getList());
                            // The next request continues from the cursor this page returned.
                            beginValue = result.getData().getBeginValue();
                            // 设置 正常数据
                            setState(AdapterState.STATE_NORMAL);
                            // The server's total is passed on as the list's maximum.
                            setMaxCount(result.getData().getTotalCount());
                            resetData(data);
                        } else {
                            setState(AdapterState.STATE_NONE); // 加载为空
                        }
                    } else {
                        setState(AdapterState.STATE_ERROR);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is routed through onFailure with error number -1, which ends
                    // in the error state.
                    this.onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                setState(AdapterState.STATE_ERROR);
            }

        }, SINGLE_PRODUCT_CACHABLE_PERIOD);
    }

    @Override
    public void onClick(View v) {
        // The instanceof check also rejects a null tag.
        if (v.getTag() instanceof DiaryResultDataItem) {
            DiaryResultDataItem item = (DiaryResultDataItem) v.getTag();
            if (item != null) {
                Intent intent = new Intent();
                // Tapping one's own avatar opens the own-world screen, cleared to the top of a new
                // task; tapping anyone else's opens their detail page with the uid extra.
                if (item.getUid() == AccountKeeper.readUid()) {
                    intent.setClass(context, MyWorldActivityVersion2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.putExtra("uid", item.getUid());
                    intent.setClass(context, UserDetailInfoActivity.class);
                }
                context.startActivity(intent);
            }
        }
    }

}
