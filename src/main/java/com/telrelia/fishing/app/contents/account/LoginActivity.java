/*
 * Signs the user in, either with a username and password or through a QQ, Weibo or Weixin
 * authorization, and then returns to the screen that asked for the login. Clicks only start
 * AccountLogic requests or ThirdParty authorization. Each result arrives as a broadcast to
 * mBroadcastReceiver, which chains the next step: a successful authorization passes its tokens to
 * socialLogin, a successful login calls getMyInfo, and a successful info fetch starts chat, push
 * and store registration before leaving. Flags read from the launching intent decide which exit
 * path is taken once login completes. The receiver is registered in onCreate and unregistered in
 * both back and onDestroy.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonTencentLoginResult;
import com.telrelia.fishing.api.CommonWeiboLoginResult;
import com.telrelia.fishing.api.CommonWeixinLoginResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.app.contents.youzan.YouzanUserRegister;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.app.push.Utils;
import com.telrelia.fishing.caches.AppCache;
import com.telrelia.fishing.main.activity.MainTabActivity;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.view.BaseLoadingDialog;
import com.telrelia.fishing.view.IconFontTextView;
import com.telrelia.thirdparty.ThirdParty;

/**
 * Listens for clicks on the three third-party icons only; the login, register and find-password
 * views each get their own anonymous listener.
 */
public class LoginActivity extends TitleBaseActivity implements
		OnClickListener {
	
	public static final String FIND_PWD_WEB_ADDRESS = "http://www.angler-site.example/app/member/GetPassword";	

	protected static final String TAG = "LoginActivity";
	/** 登录成功后返回到聊天activity */
	private boolean chatActivityFlag = false;
	
	/**是否来自兑换积分*/
	private boolean fromIntegral     = false;

	/** 是否来自NewsDetailActivity */
	private boolean isFromNewsDetailActivity = false;
	
	/**是否来自NewsLabelActivity*/
	private boolean isFramNewsLabelActivity = false;
	
	//第3方登陆
	private SsoHandler weiboSsoHandler;
	/**
	 * The third-party icons; onClick tells them apart by comparing view references.
	 */
	private IconFontTextView itv_weibo_login, itv_qq_login, itv_weixin_login;
	/**
	 * Built lazily by showLoadingDialog and then reused; hideLoadingDialog only hides it, and
	 * onDestroy dismisses it.
	 */
	private BaseLoadingDialog dialog;

	private EditText mUserName;
	private EditText mPwd;
	private Button mLoginBtn;
	private ImageButton mEmptyUsernameButton, mEmptyPasswordButton;
	private TextView mFindPwd;
	private TextView mRegister;
	/**
	 * Set from the "redirect" extra only on the fromIntegral path, and passed to
	 * AccountLogic.getIntegralUrl after a successful login.
	 */
	private String redirect = "";
	/**
	 * Filled from the "url" extra of the get_integral_url broadcast and handed back to the caller.
	 */
	private String integralUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are read first but are only consulted later, when a login completes.
		analysisIntent();
		setTitleContent(R.layout.activity_login);
		setTitleTxt(R.string.login_title);
		mLeftBtn.setVisibility(View.VISIBLE);
		mRightBtn.setVisibility(View.INVISIBLE);
		// 准备接收广播
		prepareRegister();

		// 准备views
		prepareViews();
	}

	/**
	 * 分析从其他activity跳转过来的intent,判断需要进行的操作
	 */
	private void analysisIntent() {
		// Only the first matching extra is honoured, in this order; an intent carrying both
		// "chatfragment" and "fromIntegral" sets only chatActivityFlag.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().get("chatfragment") != null) {
				// The "chatfragment" extra must hold a Boolean; a value of any other type makes
				// this cast throw ClassCastException.
				chatActivityFlag = (Boolean) getIntent().getExtras().get(
						"chatfragment");
			} else if(getIntent().getExtras().get("fromIntegral") != null) {
				fromIntegral = true;
				redirect = getIntent().getExtras().getString("redirect");
			} else if(getIntent().getExtras().get("com.telrelia.is_from_news_detail_activity") != null) {
				isFromNewsDetailActivity = true;
			} else if(getIntent().getExtras().get("com.telrelia.isfromnewslabelactivity") != null ) {
				isFramNewsLabelActivity = true;
			}
				
		}
	}

	/**
	 * 登录成功时需要进行的特殊操作
	 * 
	 * @return true 表示已经进行了知道的操作，否则返回false(默认返回到上一个activity)
	 */
	private boolean isNeedSpecialDispose() {
		boolean flag = true;
		if (chatActivityFlag) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainTabActivity.class);
			intent.putExtra("flag", "chat_fragment");
			startActivity(intent);
			finish();
		} else if (fromIntegral){
			// This branch does not finish the activity; it waits for the get_integral_url
			// broadcast, which sets the result and calls back().
			AccountLogic.getIntegralUrl(LoginActivity.this, mFinalHttp, redirect);
		} else if (isFromNewsDetailActivity) {
			setResult(708);
			finish();
		} else if(isFramNewsLabelActivity) {
			setResult(712);
			finish();
		} else {
			// With no flag set, the caller falls back to a plain back().
			flag = false;
		}

		return flag;
	}

	/**
	 * 准备注册广播
	 */
	private void prepareRegister() {
		// 注册广播
		IntentFilter mFilter = new IntentFilter();
		// Each action string must match the sender's exactly, including the "finshing" spelling;
		// only the auth action uses "fishing".
		mFilter.addAction("com.telrelia.finshing_intent_login_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
		mFilter.addAction("com.telrelia.fishing_intent_auth_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_others_info_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_integral_url");
		// Only senders holding the app's BROADCAST permission are delivered, and the null handler
		// makes onReceive run on the main thread, so it may touch views and dialogs.
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	/**
	 * 获取view并设置对应的listener
	 */
	private void prepareViews() {
		mUserName = (EditText) findViewById(R.id.usernameEditText);
		mPwd = (EditText) findViewById(R.id.passwordEditText);
		mLoginBtn = (Button) findViewById(R.id.loginButton);
		mLoginBtn.setOnClickListener(mLoginOnClickListener);
		mFindPwd = (TextView) findViewById(R.id.find_pwd);
		mRegister = (TextView) findViewById(R.id.register);
		mRegister.setOnClickListener(mRegisterOnClickListener);
		mFindPwd.setOnClickListener(mFindPwdOnClickListener);
		
		mEmptyUsernameButton = (ImageButton) findViewById(R.id.emptyUsernameButton);
		mEmptyUsernameButton.setOnClickListener(com.telrelia.fishing.utils.Utils.generateEmptyTextEditOnClickListener(mUserName));
		mUserName.addTextChangedListener(com.telrelia.fishing.utils.Utils.generateAutoHideEmptyButtonTextWatcher(mEmptyUsernameButton));
		mEmptyPasswordButton = (ImageButton) findViewById(R.id.emptyPasswordButton);
		mEmptyPasswordButton.setOnClickListener(com.telrelia.fishing.utils.Utils.generateEmptyTextEditOnClickListener(mPwd));
		mPwd.addTextChangedListener(com.telrelia.fishing.utils.Utils.generateAutoHideEmptyButtonTextWatcher(mEmptyPasswordButton));	
		
		// weibo
		itv_weibo_login = (IconFontTextView) findViewById(R.id.itv_weibo_login);
		itv_weibo_login.setOnClickListener(this);
		itv_qq_login = (IconFontTextView) findViewById(R.id.itv_qq_login);
		itv_qq_login.setOnClickListener(this);
		
		//weixin
		itv_weixin_login = (IconFontTextView) findViewById(R.id.itv_weixin_login);
		itv_weixin_login.setOnClickListener(this);
	}

	private android.view.View.OnClickListener mLoginOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			com.telrelia.fishing.utils.Utils.hideKeyboard(mUserName);
			String username = mUserName.getText().toString();
			String pwd = mPwd.getText().toString();
			// A blank username or password is ignored silently: no request is sent and no message
			// is shown.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
				AccountLogic.login(getApplicationContext(), username, pwd,
						mFinalHttp);
			}
		}
	};

	private OnClickListener mRegisterOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, AccountRegisterStepOne.class);
			startActivity(intent);
			// The transition override must follow startActivity to apply to this transition.
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	};

	
	private OnClickListener mFindPwdOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, WebViewActivity.class);
			intent.putExtra("com.telrelia.extra_website", FIND_PWD_WEB_ADDRESS);
			intent.putExtra("com.telrelia.extra_website.title", "找回密码");
			intent.putExtra("useTelreliaRedirect", false);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	};


	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action =  intent.getAction();
			if("com.telrelia.finshing_intent_login_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				// A broadcast without extras is ignored and leaves any dialog showing.
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						//登陆成功，继续获取个人信息
						AccountLogic.getMyInfo(context, mFinalHttp);
						
					} else {
						hideLoadingDialog();
						hideProgressDialog();
						String message = bundle
								.getString("com.telrelia.extra_message");
						// A missing or empty server message falls back to the generic login_error
						// string.
						if (message != null && !message.equals("")) {
							makeToast(message);
						} else {
							makeToast(R.string.login_error);
						}
					}
				}
			} else if("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
				// Dialogs are hidden before the extras check, so even a reply without extras ends
				// the spinner.
				hideLoadingDialog();
				hideProgressDialog();
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					hideProgressDialog();
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {						
						makeToast(R.string.login_success);
						//启动融云
		                RongHelper.getInstance().initRongHepler();
		                //注册推送
		                if((AccountKeeper.readUid(context) + "").length() < 2){
		                	Utils.registerXGPush(context, "0" + AccountKeeper.readUid(context) + "", mFinalHttp);
		                } else {
		                	Utils.registerXGPush(context, "" + AccountKeeper.readUid(context) + "", mFinalHttp);
		                }
		                //有赞注册用户
		                UserInfo info = AccountKeeper.readUserInfo(context);
		                YouzanUserRegister youzanUserRegister = new YouzanUserRegister();
		                youzanUserRegister.RegisterYouzanUser(AccountKeeper.readUid() +"" , info.getAvatar(), 0, info.getNickname(), info.getMobile(),info.getUsername(),context);
		                AppCache.clearAppCache();
		                // back() runs only when no special route applied; the fromIntegral route
		                // leaves later, on the integral URL broadcast.
		                if(!isNeedSpecialDispose()) {
		                	back();
		                }
					} else {
						makeToast(R.string.login_error);
						// A failed info fetch clears the stored account even though the login step
						// succeeded, so the user ends up signed out.
						AccountKeeper.clear(getApplicationContext());
					}
				}
			} else if("com.telrelia.finshing_intent_get_others_info_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success) {
						makeToast(R.string.get_others_info_success);
						
					} else {
						makeToast(R.string.get_others_info_failure);
						AccountKeeper.clear(getApplicationContext());
					}
				}
			}else if("com.telrelia.finshing_intent_get_integral_url".equals(action)) {
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					// On failure nothing happens and the activity stays open.
					if(success) {
						integralUrl = (String) bundle.get("url");
						Intent it = new Intent();
						it.putExtra("url", integralUrl);
						// Result code 100, with the "url" extra, carries the points URL back to
						// the caller.
						LoginActivity.this.setResult(100, it);
						back();
					}
				}
			} else if("com.telrelia.fishing_intent_auth_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (!success) {
						hideLoadingDialog();
						hideProgressDialog();
						makeToast("操作失败");
						AccountKeeper.clear(getApplicationContext());
					} else {
						// Once authorization has reported, onActivityResult stops forwarding
						// results to the Weibo handler.
						weiboSsoHandler = null;
						int type = bundle.getInt("com.telrelia.thirdparty_type");
						// 0: 新浪微博, 1: QQ, 2: 微信
						if(type == ThirdParty.THIRDPARTY_TYPE_SINA){
							showProgressDialog("");
							CommonWeiboLoginResult result = ThirdParty.getWeiboLoginResult(LoginActivity.this);
							AccountLogic.socialLogin(LoginActivity.this, mFinalHttp, "sina", result.getUid(), result.getAccessToken(), result.getExpiresIn(), "");
														
						}else if(type == ThirdParty.THIRDPARTY_TYPE_QQ){
							showProgressDialog("");
							CommonTencentLoginResult result = ThirdParty.getQqLoginResult(LoginActivity.this);
							AccountLogic.socialLogin(LoginActivity.this, mFinalHttp, "qq", result.getOpenid(), result.getAccessToken(), result.getExpiresIn(), "");
						}else if (type == ThirdParty.THIRDPARTY_TYPE_WEIXIN) {
							// No progress dialog is shown here, because the Weixin click already
							// showed the loading dialog.
							CommonWeixinLoginResult result = ThirdParty.getWeixinLoginResult(LoginActivity.this);
							AccountLogic.socialLogin(LoginActivity.this, mFinalHttp, "weixin_app", result.getOpenid(), result.getAccess_token(), result.getExpires_in(), result.getUnionid());
						}
					}
				}
			}
		}
	};
	
	@Override
	protected void back() {
		// The activity finishes before it unregisters; onDestroy unregisters again, so both paths
		// go through unregisterReceiverSafe.
		finish();
		unregisterReceiverSafe(mBroadcastReceiver);
		super.back();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiverSafe(mBroadcastReceiver);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v == itv_qq_login){
			// QQ goes straight to authorization, with no install check and no dialog.
			ThirdParty.auth_qqweibo(LoginActivity.this);
		}else if(v == itv_weibo_login){
			// Weibo login needs the client app, found by package name; without it no authorization
			// starts.
			if(!com.telrelia.fishing.utils.Utils.isAppInstalled(this, "com.sina.weibo")){
				makeToast("请先安装新浪微博");
			} else {
				// The handler is kept so that onActivityResult can forward the SSO result to it.
				weiboSsoHandler = ThirdParty.auth_sinaweibo(LoginActivity.this, "登陆成功", "登陆失败");
			}
		} else if (v == itv_weixin_login) {
			if(ThirdParty.isWeixinInstalled(this)){
				showLoadingDialog("");
				ThirdParty.auth_weixin(this);
			} else {
				makeToast("微信客户端未安装");
			}
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only while a Weibo authorization is pending; QQ and Weixin results
		// are not passed on here.
		if (weiboSsoHandler != null) {
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void showLoadingDialog(String text) {
		// The text is used only when the dialog is first built; later calls reuse the existing
		// dialog and its original text.
		if (dialog == null) {
			dialog = new BaseLoadingDialog(LoginActivity.this, text);
		}
		dialog.show();
	}

	private void hideLoadingDialog() {
		if (dialog != null) {
			dialog.hide();
		}
	}

}
