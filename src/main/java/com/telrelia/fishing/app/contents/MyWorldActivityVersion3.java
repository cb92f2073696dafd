/*
 * Shows the signed-in user's summary line, a new-notice badge and a set of rows that open account
 * screens. The user line is drawn from the stored UserInfo in initView and again on each onResume.
 * When the user is logged in, initView also asks AccountLogic for fresh user info. The receiver
 * redraws the line when that request's finish broadcast arrives, and redraws the badge when a
 * user-count broadcast carries a result. Taps go through onClick, which sends most rows to
 * LoginActivity until the user is logged in.
 */
package com.telrelia.fishing.app.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserGetUserCountResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.app.contents.account.AccountEditActivity;
import com.telrelia.fishing.app.contents.account.AccountFriendsActivity;
import com.telrelia.fishing.app.contents.account.AccountMessageActivity;
import com.telrelia.fishing.app.contents.account.FavoritesActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.account.UserDiariesActivity;
import com.telrelia.fishing.app.contents.account.UserMblogsActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

/**
 * 第三版
 *
 */
public class MyWorldActivityVersion3 extends MainActivity implements View.OnClickListener {
	
	/**
	 * Views of the user line and badge, looked up once in initView and updated later by onResume
	 * and the receiver.
	 */
	private ImageView headerImageView;
	private View mUserInfoLineContent;
	private TextView mNotLogginTextView;
	private TextView mUsernameTextView;
	private TextView mLevelTextView;
	private TextView mCoinsTextView;
	private TextView messagesBadgeTextView;
	private View rightArrowInUserInfoLine;

	/**
	 * Both actions are acted on only when the success extra is true. getBoolean without a default
	 * gives false when that extra is missing.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success");
					if (success) {
						UserInfo userInfo = AccountKeeper.readUserInfo(getApplicationContext());
						// A uid of -1 is taken as no signed-in user, and in that case the line is
						// left as it was. This branch does not touch the avatar; onResume and
						// initView load it.
						if (userInfo != null && userInfo.getUid() != -1) {
							mNotLogginTextView.setVisibility(View.GONE);
							mUserInfoLineContent.setVisibility(View.VISIBLE);
							
							mUsernameTextView.setText(userInfo.getNickname());
							mLevelTextView.setText(userInfo.getLevel() + "");
							mCoinsTextView.setText(userInfo.getExtcredits2() + "");
						}
					}
				}
			} else if ("com.telrelia.finshing_intent_get_user_count_finish".equals(action)) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					boolean success = extras.getBoolean("com.telrelia.extra_success");
					if (success) {
						// The badge logic here matches the logic in onCreate, so a change to one
						// must be made in both.
						UserGetUserCountResult result = extras.getParcelable("result");
						if (result != null) {
							int newNotices = result.getData().getNewNotices();
							// With zero notices the arrow shows and the badge hides. Otherwise the
							// badge takes the count: 3 new notices hide the arrow and show "3".
							if (newNotices == 0) {
								rightArrowInUserInfoLine.setVisibility(View.VISIBLE);
								messagesBadgeTextView.setVisibility(View.GONE);
							} else {
								rightArrowInUserInfoLine.setVisibility(View.GONE);
								// Appending "" makes a String. An int passed straight to setText
								// would be taken as a string resource id.
								messagesBadgeTextView.setText(newNotices + "");
								messagesBadgeTextView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCurPos = 2;
		
		super.onCreate(savedInstanceState);
		// Registered before initView, which may start the user-info request. onReceive runs on the
		// main thread, so the finish broadcast cannot be handled before the views are found.
		prepareRegister();
		setChildContent(R.layout.activity_my_world_version3);
		initView();
		
		//如果有，显示
		UserGetUserCountResult result = AccountLogic.getUserCountResult(this,true);
		if (result != null) {
			int newNotices = result.getData().getNewNotices();
			if (newNotices == 0) {
				rightArrowInUserInfoLine.setVisibility(View.VISIBLE);
				messagesBadgeTextView.setVisibility(View.GONE);
			} else {
				rightArrowInUserInfoLine.setVisibility(View.GONE);
				messagesBadgeTextView.setText(newNotices + "");
				messagesBadgeTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this page, so a login, logout or profile edit made in a screen
		// opened from here is shown when the user comes back.
		UserInfo userInfo = AccountKeeper.readUserInfo(getApplicationContext());
		if (userInfo != null && userInfo.getUid() != -1) {
			mNotLogginTextView.setVisibility(View.GONE);
			mUserInfoLineContent.setVisibility(View.VISIBLE);
			
			mUsernameTextView.setText(userInfo.getNickname());
			mLevelTextView.setText(userInfo.getLevel() + "");
			mCoinsTextView.setText(userInfo.getExtcredits2() + "");
			
			headerImageView.setTag(null);
			ImageUtils.displayImage(headerImageView, userInfo.getAvatar(),R.drawable.ic_header_default);
		} else {
			// Logged out since: the line is back to its logged-out state.
			mNotLogginTextView.setVisibility(View.VISIBLE);
			mUserInfoLineContent.setVisibility(View.GONE);
			headerImageView.setImageDrawable(null);
		}
	}
	
	private void prepareRegister() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_user_count_finish");
		// With the permission argument, only broadcasts from senders holding
		// Manifest.permission.BROADCAST are delivered. The null handler means onReceive runs on
		// the main thread.
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}
	
	private void initView() {
		TextView textView = (TextView) findViewById(R.id.titleTextView);
		textView.setText("我的天下");
		ImageButton right = (ImageButton) findViewById(R.id.rightButton);
		right.setImageResource(R.drawable.ic_myworld_setting);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		// The arrow and the badge share the end of the user line. The badge starts hidden until a
		// count says otherwise.
		rightArrowInUserInfoLine = findViewById(R.id.rightArrowInUserInfoLine);
		messagesBadgeTextView = (TextView) findViewById(R.id.messagesBadgeTextView);
		messagesBadgeTextView.setOnClickListener(this);
		messagesBadgeTextView.setVisibility(View.GONE);
		
		
		View userInfoLine = findViewById(R.id.userInfoLine);
		userInfoLine.setOnClickListener(this);
		mUserInfoLineContent = userInfoLine.findViewById(R.id.userInfoLineContent);
		mNotLogginTextView = (TextView) userInfoLine.findViewById(R.id.notLogginTextView);
		mUsernameTextView = (TextView) userInfoLine.findViewById(R.id.usernameTextView);
		mLevelTextView = (TextView) userInfoLine.findViewById(R.id.levelTextView);
		mCoinsTextView = (TextView) userInfoLine.findViewById(R.id.coinsTextView);
		headerImageView = (ImageView) userInfoLine.findViewById(R.id.headerImageView);
		UserInfo userInfo = AccountKeeper.readUserInfo(getApplicationContext());
		if (userInfo != null && userInfo.getUid() != -1) {
			mNotLogginTextView.setVisibility(View.GONE);
			mUserInfoLineContent.setVisibility(View.VISIBLE);
			
			mUsernameTextView.setText(userInfo.getNickname());
			mLevelTextView.setText(userInfo.getLevel() + "");
			mCoinsTextView.setText(userInfo.getExtcredits2() + "");
			
			ImageUtils.displayImage(headerImageView, userInfo.getAvatar(),R.drawable.ic_header_default);
		}
		// Fresh info is requested only when logged in. Its finish broadcast is what the receiver's
		// first branch handles.
		if (AccountKeeper.isLogin(this)) {
			AccountLogic.getMyInfo(this,mFinalHttp);
		}
		
		findViewById(R.id.friendsLine).setOnClickListener(this);
		findViewById(R.id.messagesLine).setOnClickListener(this);
		findViewById(R.id.favoritesLine).setOnClickListener(this);
		findViewById(R.id.missionsLine).setOnClickListener(this);
		findViewById(R.id.mblogsLine).setOnClickListener(this);
		findViewById(R.id.mblogs2Line).setOnClickListener(this);
		findViewById(R.id.diarysLine).setOnClickListener(this);
		findViewById(R.id.diarys2Line).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// One intent is filled per tap; each case picks its target class and then starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userInfoLine:
			// Rows that need an account send a logged-out user to LoginActivity instead of their
			// own screen. Only rightButton and diarysLine open without this check.
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, AccountEditActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.friendsLine:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, AccountFriendsActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.messagesLine:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, AccountMessageActivity.class);
			}
			startActivity(intent);
			break;
		// The badge opens the same message screen as messagesLine.
		case R.id.messagesBadgeTextView:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, AccountMessageActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.favoritesLine:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, FavoritesActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rightButton:
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.missionsLine:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("com.telrelia.extra_website", "http://www.angler-site.example/app/credit/taskList");
			}
			startActivity(intent);
			break;
		case R.id.mblogsLine:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, UserMblogsActivity.class);
				// Passes the stored uid under "uid". mblogs2Line below sends the same uid plus
				// commented set to true.
				intent.putExtra("uid", AccountKeeper.readUid());
			}
			startActivity(intent);
			break;
		case R.id.mblogs2Line:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, UserMblogsActivity.class);
				intent.putExtra("uid", AccountKeeper.readUid());
				intent.putExtra("commented", true);
			}
			startActivity(intent);
			break;
		case R.id.diarysLine:
			// There is no login check here, unlike diarys2Line.
			intent.setClass(this, MyDiariesActivity.class);
			startActivity(intent);
			break;
		case R.id.diarys2Line:
			if (!AccountKeeper.isLogin(getApplicationContext())) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, UserDiariesActivity.class);
				intent.putExtra("commented", true);
				intent.putExtra("uid", AccountKeeper.readUid());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	


}
