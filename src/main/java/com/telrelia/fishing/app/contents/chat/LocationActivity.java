/*
 * The mode is chosen once from whether the "location" extra is present and kept in mShownMessage,
 * which later decides both the send button and what onDestroy does. In picking mode the position
 * comes from App.getRecentLocation, read again whenever the location broadcast arrives, and
 * sending stays disabled until a position is held. Sending answers the IM's saved callback with
 * success; onDestroy answers it with failure unless mCallbackAnswered was set.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * Location in chat, two modes:
 * - with the Parcelable extra "location" (a tapped LocationMessage): shows its place and
 *   coordinates;
 * - without it (the IM asked for a location): shows the app's current position and sends it
 *   through RongHelper's saved callback; leaving without sending reports a failure.
 */
public class LocationActivity extends TitleBaseActivity {

    private TextView mPoi;
    private TextView mCoordinate;
    /**
     * Null in picking mode; its value at onDestroy tells the two modes apart.
     */
    private LocationMessage mShownMessage;
    /**
     * Last position read from App; null until a fix exists, and pressing send then only leaves the
     * screen.
     */
    private BDLocation mLocation;
    /**
     * Keeps the callback from being answered twice, once by send and again by onDestroy.
     */
    private boolean mCallbackAnswered = false;

    private BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCurrentLocation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_chat_location);
        setTitleTxt("位置信息");
        mPoi = (TextView) findViewById(R.id.tv_location_poi);
        mCoordinate = (TextView) findViewById(R.id.tv_location_coordinate);

        mShownMessage = getIntent().getParcelableExtra("location");
        if (mShownMessage != null) {
            mRightBtn.setVisibility(View.INVISIBLE);
            mPoi.setText(mShownMessage.getPoi());
            mCoordinate.setText(mShownMessage.getLat() + ", " + mShownMessage.getLng());
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText("发送");
            // Enabled only in showCurrentLocation once a position is known.
            mRightBtn.setEnabled(false);
            mRightBtn.setOnClickListener(mSendClickListener);
            // A fresh fix arrives later through this broadcast when none is held yet.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.telrelia.finshing.intent.action.location.received");
            registerReceiver(mLocationReceiver, filter);
            showCurrentLocation();
        }
    }

    private void showCurrentLocation() {
        mLocation = App.getInstance().getRecentLocation();
        if (mLocation == null) {
            mPoi.setText("正在定位...");
            return;
        }
        mPoi.setText(poiOf(mLocation));
        mCoordinate.setText(mLocation.getLatitude() + ", " + mLocation.getLongitude());
        mRightBtn.setEnabled(true);
    }

    private String poiOf(BDLocation location) {
        // Without an address string the coordinates serve as the place name, e.g. "30.5, 114.3".
        if (TextUtils.isEmpty(location.getAddrStr())) {
            return location.getLatitude() + ", " + location.getLongitude();
        }
        return location.getAddrStr();
    }

    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RongIM.LocationProvider.LocationCallback callback = RongHelper.getInstance().getLastLocationCallback();
            // With no callback or no position nothing is sent and mCallbackAnswered stays false,
            // so onDestroy reports the failure instead.
            if (callback != null && mLocation != null) {
                callback.onSuccess(LocationMessage.obtain(mLocation.getLatitude(), mLocation.getLongitude(),
                        poiOf(mLocation), null));
                mCallbackAnswered = true;
            }
            back();
        }
    };

    @Override
    protected void onDestroy() {
        // Picking mode left without sending: the IM is told so it stops waiting.
        if (mShownMessage == null && !mCallbackAnswered) {
            RongIM.LocationProvider.LocationCallback callback = RongHelper.getInstance().getLastLocationCallback();
            if (callback != null) {
                callback.onFailure("cancel");
            }
        }
        super.onDestroy();
    }
}
