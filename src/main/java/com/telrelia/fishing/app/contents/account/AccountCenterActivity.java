package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

/**
 * Personal centre screen. The message badge shows new messages plus new notices and is hidden at
 * zero.
 */
public class AccountCenterActivity extends TitleBaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareRegister();
		setTitleContent(R.layout.activity_account_center);
		setTitleTxt("个人中心");
		findViewById(R.id.userInfoLine).setOnClickListener(this);
		findViewById(R.id.friendsLine).setOnClickListener(this);
		findViewById(R.id.messagesLine).setOnClickListener(this);
		findViewById(R.id.favoritesLine).setOnClickListener(this);
		findViewById(R.id.bindOpenPlatformLine).setOnClickListener(this);
		
		prepareViews();
	}
	private void prepareRegister(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_user_count_finish");
		registerReceiver(mBroadcastReceiver, mFilter);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telrelia.finshing_intent_get_user_count_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(null != bundle){
					boolean isSucc = bundle.getBoolean("com.telrelia.extra_success");
					if(isSucc){
						//更新消息
						UserGetUserCountResult res = bundle.getParcelable("result");
						if(null != res){
							int count = res.getData().getNewMessages() + res.getData().getNewNotices();
							TextView messagesBadgeTextView = (TextView)findViewById(R.id.messagesBadgeTextView);
							if(count == 0){
								messagesBadgeTextView.setVisibility(View.GONE);
							}else{
								// The count is concatenated into a String because setText(int)
								// would treat the number as a string resource id.
								messagesBadgeTextView.setText("" + count);
								messagesBadgeTextView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		// Runs on every resume so that avatar and nickname changes made on other screens show on
		// return.
		prepareViews();
		super.onResume();
	}
	
	private void prepareViews() {

		ImageView headerImageView = (ImageView) findViewById(R.id.headerImageView);

		UserInfo info = AccountKeeper.readUserInfo(
				getApplicationContext());
		if (info != null && info.getUid() != -1) {
			headerImageView.setTag(null);
			ImageUtils.displayImage(headerImageView,info.getAvatar(),R.drawable.ic_header_default);

			TextView usernameTextView = (TextView) findViewById(R.id.usernameTextView);
			usernameTextView.setText(info.getNickname());
		}
		// This shows the count already available when the screen opens. The broadcast receiver
		// updates the badge again when a fresh count arrives.
		UserGetUserCountResult res = AccountLogic.getUserCountResult(this,true);
		if(null != res){
			int count = res.getData().getNewMessages() + res.getData().getNewNotices();
			TextView messagesBadgeTextView = (TextView)findViewById(R.id.messagesBadgeTextView);
			if(count == 0){
				messagesBadgeTextView.setVisibility(View.GONE);
			}else{
				messagesBadgeTextView.setText("" + count);
				messagesBadgeTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.userInfoLine){
			Intent intent = new Intent();
			intent.setClass(this, AccountEditActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.bindOpenPlatformLine){
			Intent intent = new Intent();
			intent.setClass(this, AccountBindOpenPlatformListActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.favoritesLine){
			Intent intent = new Intent();
			intent.setClass(this, FavoritesActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.friendsLine){
			Intent intent = new Intent();
			intent.setClass(this, AccountFriendsActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.messagesLine){
			Intent intent = new Intent();
			intent.setClass(this, AccountMessageActivity.class);
			startActivity(intent);
		}
	}
}
