package com.telrelia.fishing.app;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telrelia.fishing.App;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CommonCheckAppVersionResult;
import com.telrelia.fishing.app.contents.FoundActivity;
import com.telrelia.fishing.app.contents.HomeOfflineActivity;
import com.telrelia.fishing.app.contents.HomeOnlineActivity;
import com.telrelia.fishing.app.contents.MblogActivity;
import com.telrelia.fishing.app.contents.MyWorldActivityVersion3;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.ChatActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.dockbar.DockBarView;

import io.rong.imkit.RongIM;

public class MainActivity extends UserPoiActivity {

	public static final boolean DEBUG = false;
	public static final String TAG = "MainActivity";

	protected int mCurPos = 0;

	private static boolean isUpdateMust = false;

	public FrameLayout mContent;
	public DockBarView mDockBar;

	public int numberMessages = -1;

	private boolean needFinish = false;

	private boolean isActive;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_check_is_login_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					boolean isLogin = bundle
							.getBoolean("com.telrelia.extra_is_login");
					long timestamp = bundle
							.getLong("com.telrelia.extra_timestamp");
					if (success && !isLogin
							&& timestamp == AccountLogic.checkTimeStamp) {
						// no longer logged in: clear the account and open the login screen
						AccountKeeper.clear(getApplicationContext());
						Intent loginIntent = new Intent();
						loginIntent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(loginIntent);
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}
				}

				App.getInstance().getRecentLocation();
			} else if ("com.telrelia.fishing_intent_check_version_finish".equals(action)) {
				hideProgressDialog();
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					info = (CommonCheckAppVersionResult) bundle
							.get("com.telrelia.version_info");
					if (info != null && info.getData() != null
							&& info.getData().getIsmust() == 1) {// 是否强制更新
						isUpdateMust = true;
						showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
					} else if (success && isActive && info != null && info.getData() != null
							&& info.getData().getIsnew() == 1) {

						if (info.getData().getIsmust() == 1) {
							isUpdateMust = true;
							showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
						} else {
							long timestamp = Setting
									.getLastUpdateTimestamp(context);
							if ((System.currentTimeMillis() - timestamp) >= SettingLogic.UPDATE_DURATION_CHECK) {
								showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
							}
						}

					}

				}
			} else if (action
					.equals("com.telrelia.fishing_intent_send_noread_message")) {
				if (AccountKeeper.isLogin(getApplicationContext())) {
					setmumberMessage();
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isActive = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mContent = (FrameLayout) findViewById(R.id.content);

		initDockBar();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.fishing_intent_get_new_message_count_finish");
		mFilter.addAction("com.telrelia.finshing_intent_check_is_login_finish");
		mFilter.addAction("com.telrelia.fishing_intent_check_version_finish");
		mFilter.addAction("com.telrelia.fishing_intent_send_noread_message");

		registerReceiver(mBroadcastReceiver, mFilter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isUpdateMust) {
			SettingLogic.checkVersion(getApplicationContext(), mFinalHttp, true);
		}

		this.isActive = true;
		if (AccountKeeper.isLogin(getApplicationContext())) {
			setmumberMessage();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		hideVersionUpdateDialog();
		this.isActive = false;
	}

	private void initDockBar() {
		mDockBar = (DockBarView) findViewById(R.id.dockbar);
		switch (mCurPos) {
		case 0:
			mDockBar.mHomeItem.setSelected(true);
			break;
		case 1:
			mDockBar.mAlbumItem.setSelected(true);
			break;
		case 2:
			mDockBar.mMyWorldItem.setSelected(true);
			break;
		case 5:
			mDockBar.mBlogItem.setSelected(true);
			break;
		case 6:
			mDockBar.mChatItem.setSelected(true);
		default:
			break;
		}

		mDockBar.mBlogItem.setOnClickListener(mDockItemOnClickListener);
		mDockBar.mHomeItem.setOnClickListener(mDockItemOnClickListener);
		mDockBar.mAlbumItem.setOnClickListener(mDockItemOnClickListener);
		mDockBar.mMyWorldItem.setOnClickListener(mDockItemOnClickListener);
		mDockBar.mChatItem.setOnClickListener(mDockItemOnClickListener);

	}

	private View.OnClickListener mDockItemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			boolean isLogin = true;
			int id = v.getId();
			if (mCurPos != id) {
				Intent intent = new Intent();

				switch (id) {
				case 0:
					intent.setClass(MainActivity.this, AccountKeeper.isLogin(getApplicationContext())
							? HomeOnlineActivity.class : HomeOfflineActivity.class);
					break;
				case 1:
					intent.setClass(MainActivity.this, FoundActivity.class);
					break;
				case 2:
					intent.setClass(MainActivity.this,
							MyWorldActivityVersion3.class);
					break;
				case 3:
				case 4:
					break;
				case 5:
					intent.setClass(MainActivity.this, MblogActivity.class);
					break;
				case 6:
					if (!AccountKeeper.isLogin(getApplicationContext())) {
						needFinish = true;
						isLogin = false;
						intent.putExtra("chatactivity", true);
						intent.setClass(MainActivity.this, LoginActivity.class);
					} else {
						intent.setClass(MainActivity.this, ChatActivity.class);
					}
					break;
				}

				startActivity(intent);
				if (isLogin) {
					overridePendingTransition(0, 0);
				} else {
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
				if (!needFinish) {
					finish();
				}
			}
		}
	};

	protected void setChildContent(final int rId) {
		mContent.removeAllViews();
		View view = LayoutInflater.from(this).inflate(rId, null);
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected void setChildContent(final View view) {
		mContent.removeAllViews();
		mContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				showDialog(DialogID.AlertDialog.DIALOG_EXIT);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private MessageDialog.onMessageDialogOnClickListener mDialogListener = new MessageDialog.onMessageDialogOnClickListener() {

		@Override
		public void mOnConfirmBtnClick() {
			mApp.Exit();
			lastActiveTime = 0;
			startedActivityCount = -1;
		}

		@Override
		public void mOnCancelBtnClick() {

		}

	};

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DialogID.AlertDialog.DIALOG_EXIT:
			final MessageDialog mDialog = new MessageDialog(this);
			mDialog.setTitle(R.string.dialog_message_exit);
			mDialog.setListener(mDialogListener);
			return mDialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}

	private void setmumberMessage() {

		if (RongIM.getInstance() != null) {
			numberMessages = RongIM.getInstance().getTotalUnreadCount();
		}

		if (numberMessages > 0) {
			mDockBar.mChatItem.mDockNum.setVisibility(View.VISIBLE);
		} else {
			mDockBar.mChatItem.mDockNum.setVisibility(View.GONE);
		}
	}

}
