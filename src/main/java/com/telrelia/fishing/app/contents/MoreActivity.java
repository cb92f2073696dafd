/*
 * Settings screen for cache size and clearing, feedback, about, version check, open-platform
 * binding, push and chat reminder settings, a 3G image auto-download switch, and logout. Work
 * started here reports back by broadcast: onCreate registers mBroadcastReceiver for the
 * logout-finished and version-check-finished actions, and onDestroy unregisters it. Logout goes
 * from the confirm dialog to dialogOnClickListener and AccountLogic.logout, then through the
 * broadcast to onLogoutOk, which clears stored account data and closes the screen. The
 * isCheckVersion flag links a user-started check to onCreateDialog, so the no-new-version prompt
 * can appear for manual checks.
 */
package com.telrelia.fishing.app.contents;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonCheckAppVersionResult;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.account.AccountBindOpenPlatformListActivity;
import com.telrelia.fishing.app.contents.account.LoginActivity;
import com.telrelia.fishing.app.contents.chat.NewMessageRemindActivity;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.app.contents.more.MoreAboutActivity;
import com.telrelia.fishing.app.contents.more.MoreFeedbackWriteActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.app.push.Utils;
import com.telrelia.fishing.dialog.MessageDialog;
import com.telrelia.fishing.dialog.PromoteDialog;
import com.telrelia.fishing.global.DialogID;
import com.telrelia.fishing.image.ImageCleaner;
import com.telrelia.fishing.image.ImageConfigure;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.thirdparty.ThirdParty;
import com.youzan.sdk.YouzanSDK;

import java.io.File;
import java.text.DecimalFormat;

public class MoreActivity extends TitleBaseActivity implements OnClickListener {
	
	/**
	 * The cache-clear callback posts its UI updates through this Handler, so they run on its
	 * looper rather than on whatever thread ImageCleaner calls back on.
	 */
	private static Handler mHandler = new Handler() {};

	private TextView mCacheTxt;
	private View mItemAboutUs; //关于我们
	private View mItemFeedBack; //意见反馈
	private View mItemClearCache; //清除缓存
	/**
	 * Only the manual version check sets this flag. It is cleared once the no-new-version dialog
	 * is built.
	 */
	private boolean isCheckVersion;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action string must match the one added to the filter in onCreate exactly,
			// including its spelling, or that broadcast never reaches this branch.
			String action = intent.getAction();
			if ("com.telrelia.finshing_intent_logout_finish".equals(action)) {
				hideProgressDialog();
				onLogoutOk();
			}else if ("com.telrelia.fishing_intent_check_version_finish".equals(action)) {
				hideProgressDialog();
				// When the broadcast reports failure, has no extras or carries no data, only the
				// progress dialog is hidden and no result dialog is shown.
				Bundle bundle = intent.getExtras();
				if(bundle != null){
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success) {
						info =  (CommonCheckAppVersionResult) bundle.get("com.telrelia.version_info");
						if(info != null && info.getData() != null) {
							// isnew == 1 shows DIALOG_VERSION_INFO. onCreateDialog has no case for it, so
							// the superclass builds it. Any other value shows DIALOG_VERSION_NONE.
							if(info.getData().getIsnew()==1){
								showDialog(DialogID.AlertDialog.DIALOG_VERSION_INFO);
							}
							else {
								showDialog(DialogID.AlertDialog.DIALOG_VERSION_NONE);
							}
						}
					}
				}
			}
		}
		
	};
	//设置自动下载图片3G 按钮
	private ImageButton autoDownloadImageUnder3GSwitchButton;
	//推送设置
	private LinearLayout ll_push_setting;
	//消息提醒
	private LinearLayout ll_chat_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCheckVersion = false;
		IntentFilter mFilter= new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_logout_finish");
		mFilter.addAction("com.telrelia.fishing_intent_check_version_finish");
		// Paired with unregisterReceiverSafe in onDestroy. Both registered actions are handled in
		// mBroadcastReceiver.
		registerReceiver(mBroadcastReceiver, mFilter);

		setTitleContent(R.layout.activity_more);
		setTitleTxt(R.string.more);

		mCacheTxt = (TextView) findViewById(R.id.cache_num);

		mItemClearCache = findViewById(R.id.clearCacheLine);
		mItemClearCache.setOnClickListener(mMoreItemClickListener);
		
		mItemFeedBack = findViewById(R.id.feedbackLine);
		mItemFeedBack.setOnClickListener(mMoreItemClickListener);
		
		mItemAboutUs = findViewById(R.id.aboutLine);
		mItemAboutUs.setOnClickListener(mMoreItemClickListener);

		findViewById(R.id.logoutButton).setOnClickListener(mMoreItemClickListener);
		// Users logged out when the screen is created get no logout button, so they cannot open
		// DIALOG_CHECK_LOGOUT from here.
		if(!AccountKeeper.isLogin()) {
			findViewById(R.id.logoutButton).setVisibility(View.GONE);
		}

		autoDownloadImageUnder3GSwitchButton = (ImageButton)findViewById(R.id.autoDownloadImageUnder3GSwitchButton);
		autoDownloadImageUnder3GSwitchButton.setOnClickListener(this);
		// At creation the switch's selected state copies the stored setting. onClick keeps the two
		// in step after that.
		autoDownloadImageUnder3GSwitchButton.setSelected(SettingLogic.isAutoDownloadImageUnder3G());
		
		findViewById(R.id.checkNewVersionLine).setOnClickListener(mMoreItemClickListener);
		
		findViewById(R.id.bindOpenPlatformLine).setOnClickListener(mMoreItemClickListener);
		ll_push_setting = (LinearLayout) findViewById(R.id.ll_push_setting);
		ll_push_setting.setOnClickListener(mMoreItemClickListener);
		
		ll_chat_setting = (LinearLayout) findViewById(R.id.ll_chat_setting);
		ll_chat_setting.setOnClickListener(mMoreItemClickListener);
		
		// Walking the cache tree touches every file in it, so it runs on its own thread. The size
		// label is filled in when the walk finishes.
		new Thread(mCalculateSizeTask).start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Computes the size off the UI thread, then sets the text through runOnUiThread, because views
	 * may only be changed on the UI thread.
	 */
	private Runnable mCalculateSizeTask = new Runnable() {

		@Override
		public void run() {
			final String str = getImageCacheSize();
			MoreActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mCacheTxt.setText(str);
				}
				
			});
		}
		
	};

	private String getImageCacheSize() {
		File f = new File(ImageConfigure.getImageCacheDir());
		return formetFileSize(getDirSize(f));
	}

	/**
	 * Sums file lengths recursively. A missing path returns 0. listFiles gives null for a plain
	 * file or an unreadable directory, so those add 0, and a plain file passed in directly also
	 * counts as 0 bytes.
	 */
	private long getDirSize(File file) {
		if (!file.exists()) {
			return 0;
		}

		long size = 0;
		File[] flist = file.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size += getDirSize(flist[i]);
				} else {
					size += flist[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * Sizes below 512 bytes show as "0 KB". Larger sizes are divided into the largest unit they
	 * reach and shown with two decimals: 800 gives "800.00B", 1536 gives "1.50K" and 2621440 gives
	 * "2.50M".
	 */
	private String formetFileSize(long fileS) {
		String fileSizeString = "";
		if (fileS < 512) {
			fileSizeString = "0 KB";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + "B";

			} else if (fileS < 1048576) {
				fileSizeString = df.format((double) fileS / 1024) + "K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + "G";
			}
		}
		return fileSizeString;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		// The logout confirmation is wired to dialogOnClickListener, whose confirm button starts
		// the logout.
		case DialogID.AlertDialog.DIALOG_CHECK_LOGOUT: {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.check_logout);
			dialog.setListener(dialogOnClickListener);
			d = dialog;
			break;
		}
		// Without a manual check this returns null and nothing is shown. The Activity keeps a
		// created dialog for each id and reuses it, so this branch only runs on the first
		// showDialog(DIALOG_VERSION_NONE).
		case DialogID.AlertDialog.DIALOG_VERSION_NONE:
			if(isCheckVersion){
				PromoteDialog dialog = new PromoteDialog(this);
				dialog.setDefaultTitle();
				dialog.setMessage(R.string.no_new_version);
				d = dialog;
				isCheckVersion=false;
			}
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}
	
	private OnClickListener mMoreItemClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			int id = v.getId();
			// One Intent serves every navigation case. Cases that handle themselves return before
			// the shared startActivity and slide transition at the end.
			Intent intent = new Intent();
			switch (id) {
			case R.id.bindOpenPlatformLine:
				// Binding needs an account, so logged-out users are sent to the login screen
				// instead, without the slide transition.
				if(!AccountKeeper.isLogin()){
					Intent loginIntent = new Intent();
					loginIntent.setClass(MoreActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					return;
				} 
				intent.setClass(MoreActivity.this, AccountBindOpenPlatformListActivity.class);
				break;
			case R.id.ll_push_setting:
				intent.setClass(MoreActivity.this, PushSettingActivity.class);
				break;
			case R.id.ll_chat_setting:
				intent.setClass(MoreActivity.this, NewMessageRemindActivity.class);
				break;
			case R.id.clearCacheLine:
				
				showProgressDialog(false, R.string.clear_cache);
				// The row stays disabled until the clean finishes, so a second tap cannot start
				// another clean while one is running.
				mItemClearCache.setEnabled(false);
				ImageCleaner.clearImageCache(new ImageCleaner.ImageCleanerListener() {//清除图片缓存

					@Override
					public void finishImageClean() {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								hideProgressDialog();
								// formetFileSize(0) yields "0 KB", which matches the emptied cache
								// without walking the directory again.
								mCacheTxt.setText(formetFileSize(0));
								mItemClearCache.setEnabled(true);
							}

						});
					}
				     
				} );
				return;
			case R.id.feedbackLine:
				intent.setClass(MoreActivity.this, MoreFeedbackWriteActivity.class);
				break;
			case R.id.checkNewVersionLine:
				
				showProgressDialog("");
				// Set before the request so that onCreateDialog builds the no-new-version prompt
				// when the result broadcast arrives.
				isCheckVersion = true;
				// The outcome returns through the version-check-finished broadcast, and
				// mBroadcastReceiver hides this progress dialog when it arrives.
				SettingLogic.checkVersion(getApplicationContext(),mFinalHttp,true);
				return;
				
			case R.id.aboutLine:
				intent.setClass(MoreActivity.this, MoreAboutActivity.class);
				break;
			case R.id.logoutButton:
				showDialog(DialogID.AlertDialog.DIALOG_CHECK_LOGOUT);
				return;
			default:
				break;
				
			}
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
		
	};
	
	private MessageDialog.onMessageDialogOnClickListener dialogOnClickListener = new MessageDialog.onMessageDialogOnClickListener(){
		
		@Override
		public void mOnConfirmBtnClick() {
			// The progress dialog stays up until the logout-finished broadcast reaches
			// mBroadcastReceiver. The chat connection and push registration are dropped before the
			// server logout is sent.
			showProgressDialog("");
				RongHelper.getInstance().disconnectRongServer();
				Utils.unregisterXGPush(getApplicationContext());
			AccountLogic.logout(getApplicationContext(), mFinalHttp);
			//清除用户信息
			YouzanSDK.userLogout(MoreActivity.this);
		}

		@Override
		public void mOnCancelBtnClick() {
		}
		
	};
	
	/**
	 * Runs after the logout-finished broadcast. It clears the saved account and the third-party
	 * tokens, then closes the screen.
	 */
	private void onLogoutOk() {
		//清除用户数据记录
		AccountKeeper.clear(this);
		ThirdParty.clearToken(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.autoDownloadImageUnder3GSwitchButton:
			// Reads the stored value rather than the button state and writes its inverse to both,
			// so each tap flips the setting.
			boolean flag = SettingLogic.isAutoDownloadImageUnder3G();
			autoDownloadImageUnder3GSwitchButton.setSelected(!flag);
			SettingLogic.setAutoDownloadImageUnder3G(!flag);
			break;
		}
	}
}
