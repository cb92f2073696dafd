package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.CommonTencentLoginResult;
import com.telrelia.fishing.api.CommonWeiboLoginResult;
import com.telrelia.fishing.api.CommonWeixinLoginResult;
import com.telrelia.fishing.api.MessageGetMessageListResult;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.api.UserInfoSoicalAccount;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.bound.BoundPhoneActivity;
import com.telrelia.fishing.app.contents.bound.ChangeBoundPhoneStepOneActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.thirdparty.ThirdParty;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Account binding screen for Weibo, QQ, WeChat and phone. The four is*Binded flags mirror the
 * stored user info and decide both what is shown and whether a tap starts a new bind.
 */
public class AccountBindOpenPlatformListActivity extends TitleBaseActivity implements
		View.OnClickListener {
	private LinearLayout bindWeiboLine;
	private LinearLayout bindQQLine;// qq
	private LinearLayout ll_bind_weixin;// 绑定微信
	private Button weiboUnbindButton;
	private Button qqUnbindButton;
	private Button bt_cancel_bind; //取消绑定
	private TextView weiboBindedTextView;
	private TextView weiboNotBindedTextView;
	private TextView qqBindedTextView;
	private TextView qqNotBindedTextView;
	private TextView tv_has_bind; /* 微信绑定已经绑定 */
	private TextView tv_not_bind; /* 微信绑定没有绑定 */

	private boolean isSinaBinded = false;
	private boolean isQqBinded = false;
	private boolean isWeixinBinded = false;
	private boolean isPhoneBinded = false;
	
	
	private SsoHandler weiboSsoHandler;

	private static final String TAG = "AccountBindOpenPlatformListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_account_bind_open_platform_list);
		setTitleTxt("账号绑定");
		// Views must be looked up before listeners are attached and before reloadUserInfo changes
		// their visibility.
		initChildView();
		initChildListener();
		reloadUserInfo();
		prepareRegister();
	}
	
	private void initChildView(){
		bindWeiboLine = (LinearLayout) findViewById(R.id.bindWeiboLine);
		
		bindQQLine = (LinearLayout) findViewById(R.id.bindQQLine);
		ll_bind_weixin = (LinearLayout) findViewById(R.id.ll_bind_weixin);
		weiboUnbindButton = (Button) findViewById(R.id.weiboUnbindButton);
		qqUnbindButton = (Button) findViewById(R.id.qqUnbindButton);
		
		bt_cancel_bind = (Button) findViewById(R.id.bt_cancel_bind);
		
		weiboBindedTextView = (TextView) findViewById(R.id.weiboBindedTextView);
		weiboNotBindedTextView = (TextView) findViewById(R.id.weiboNotBindedTextView);
		qqBindedTextView = (TextView) findViewById(R.id.qqBindedTextView);
		qqNotBindedTextView = (TextView) findViewById(R.id.qqNotBindedTextView);
		
		tv_has_bind = (TextView) findViewById(R.id.tv_has_bind);
		tv_not_bind = (TextView) findViewById(R.id.tv_not_bind);
		
		bindPhoneLine = (LinearLayout)findViewById(R.id.bindPhoneLine);
		phoneUnbindButton = (Button)findViewById(R.id.phoneUnbindButton);
		phoneBindedTextView = (TextView)findViewById(R.id.phoneBindedTextView);
		phoneNotBindedTextView = (TextView)findViewById(R.id.phoneNotBindedTextView);
	}
	
	private void initChildListener() {
		bindWeiboLine.setOnClickListener(this);
		bindQQLine.setOnClickListener(this);
		ll_bind_weixin.setOnClickListener(this);
		weiboUnbindButton.setOnClickListener(this);
		qqUnbindButton.setOnClickListener(this);
		bt_cancel_bind.setOnClickListener(this);
		bindPhoneLine.setOnClickListener(this);
		phoneUnbindButton.setOnClickListener(this);
	}

	/**
	 * These action strings must match the senders character for character. Two use the "finshing"
	 * prefix and one uses "fishing".
	 */
	private void prepareRegister(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.telrelia.finshing_intent_bind_finish");
		mFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");

		mFilter.addAction("com.telrelia.fishing_intent_auth_finish");
		registerReceiver(mBroadcastReceiver, mFilter, Manifest.permission.BROADCAST, null);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); 
			// On success this branch only requests a profile refresh and changes no view. The
			// screen is redrawn in the get-my-info branch below.
			if("com.telrelia.finshing_intent_bind_finish".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle == null) return;
				boolean isSuccc = bundle.getBoolean("com.telrelia.extra_success");
				if(isSuccc){
					//刷新用户信息
					AccountLogic.getMyInfo(context, mFinalHttp);
				}else{
					String message = bundle.getString("com.telrelia.extra_message");
					// A missing or empty message falls back to the generic login error text.
					if(null != message && !message.equals("")){
						makeToast(message);
					}else{
						makeToast(R.string.login_error);
					}
				}
			}else if("com.telrelia.finshing_intent_get_my_info_finish".equals(action)){
				// The unbind success path leaves its progress dialog open, so it is closed here,
				// even when the bundle is missing.
				hideProgressDialog();
				Log.d(TAG, "接收到广播");
				Bundle bundle = intent.getExtras();
				if(null != bundle){
					boolean isSucc = bundle.getBoolean("com.telrelia.extra_success");
					if(isSucc){
						Log.d(TAG, "reloadUserInfo");
						reloadUserInfo();
					}else{
						makeToast("网络连接错误");
					}
				}
			} else if("com.telrelia.fishing_intent_auth_finish".equals(action)){
				//第三方授权结束
				Bundle bundle = intent.getExtras();
				if(null != bundle){
					boolean isSucc = bundle.getBoolean("com.telrelia.extra_success");
					if(!isSucc){
						String error = bundle.getString("com.telrelia.extra_failed_message_toast");
						makeToast(error);
					}else{
						// Clearing the handler stops onActivityResult from forwarding results once
						// authorisation has finished.
						weiboSsoHandler = null;
						int type = bundle.getInt("com.telrelia.thirdparty_type");
						// Platform codes are 0 for Weibo, 1 for QQ and 2 for WeChat. Any other
						// value is ignored.
						if(type == ThirdParty.THIRDPARTY_TYPE_SINA){
							CommonWeiboLoginResult res = ThirdParty.getWeiboLoginResult(AccountBindOpenPlatformListActivity.this);
							AccountLogic.socialBind(AccountBindOpenPlatformListActivity.this,
									mFinalHttp, "sina",
									res.getUid(), res
									.getAccessToken(), res
									.getExpiresIn(),
									"");
						}else if(type == ThirdParty.THIRDPARTY_TYPE_QQ){
							CommonTencentLoginResult res = ThirdParty.getQqLoginResult(AccountBindOpenPlatformListActivity.this);
							AccountLogic.socialBind(AccountBindOpenPlatformListActivity.this,
									mFinalHttp, "qq",
									res.getOpenid(), res
									.getAccessToken(), res
									.getExpiresIn(),
									"");
						} else if(type == ThirdParty.THIRDPARTY_TYPE_WEIXIN){
							CommonWeixinLoginResult res = ThirdParty.getWeixinLoginResult(AccountBindOpenPlatformListActivity.this);
							// Appending "" turns the union id into a String. A null id becomes the
							// text "null". The other platforms send "".
							AccountLogic.socialBind(AccountBindOpenPlatformListActivity.this,
									mFinalHttp, "weixin_app", res.getOpenid(), res.getAccess_token(), res.getExpires_in(), res.getUnionid() + "");
						}
					}
				}
			}
		}
	};
	
	private LinearLayout bindPhoneLine;						/*绑定手机*/
	private TextView phoneBindedTextView;					/*手机已经绑定*/
	private TextView phoneNotBindedTextView;					/*手机未绑定 */
	private Button phoneUnbindButton;						/*手机解绑*/
	
	private void reloadUserInfo(){
		UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
		// All flags are reset first, so a missing user or a uid of -1 shows every platform as
		// unbound.
		isSinaBinded = false;
		isWeixinBinded = false;
		isQqBinded = false;
		isPhoneBinded = false;
		if(info != null && info.getUid() != -1){
			if(!TextUtils.isEmpty(info.getMobile())){//用户信息里手机号不为null，则表示已绑定过
				isPhoneBinded = true;
				Log.d(TAG, "isPhoneBinded");
			}
			List<UserInfoSoicalAccount> accounts = info.getSocialAccount();
			
				
				// These type strings must match the ones passed to socialBind and unbind. Repeated
				// entries of one type just set the same flag again.
				for(UserInfoSoicalAccount account : accounts){
					if("qq".equals(account.getType())){
						isQqBinded = true;
					}else if("sina".equals(account.getType())){
						isSinaBinded = true;
					}else if("weixin_app".equals(account.getType())){
						isWeixinBinded = true;
					}
				}
			
		}
		// Each row shows either the bound text with its unbind button, or the not-bound text,
		// never both.
		weiboBindedTextView.setVisibility(isSinaBinded ? View.VISIBLE : View.GONE);
		weiboUnbindButton.setVisibility(isSinaBinded ? View.VISIBLE : View.GONE);
		weiboNotBindedTextView.setVisibility(isSinaBinded ? View.GONE : View.VISIBLE);
		
		qqBindedTextView.setVisibility(isQqBinded ? View.VISIBLE : View.GONE);
		qqUnbindButton.setVisibility(isQqBinded ? View.VISIBLE : View.GONE);
		qqNotBindedTextView.setVisibility(isQqBinded ? View.GONE : View.VISIBLE);
		
		tv_has_bind.setVisibility(isWeixinBinded ? View.VISIBLE : View.GONE);
		tv_not_bind.setVisibility(isWeixinBinded ? View.GONE : View.VISIBLE);
		bt_cancel_bind.setVisibility(isWeixinBinded ? View.VISIBLE : View.GONE);
		
		phoneBindedTextView.setVisibility(isPhoneBinded ? View.VISIBLE : View.GONE);
		phoneUnbindButton.setVisibility(isPhoneBinded ? View.VISIBLE : View.GONE);
		phoneNotBindedTextView.setVisibility(isPhoneBinded ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindPhoneLine:
			if(isPhoneBinded){
				makeToast("手机已绑定");
				return;
			}
			Intent intent = new Intent(this, BoundPhoneActivity.class);
			startActivity(intent);
			break;
			
		case R.id.phoneUnbindButton:
			// This reads the stored info again instead of trusting isPhoneBinded. It opens the
			// change-phone flow rather than unbinding directly.
			UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
			String mobile = info.getMobile();
			if(TextUtils.isEmpty(mobile)){
				return;
			}
			Intent i = new Intent(this, ChangeBoundPhoneStepOneActivity.class);
			startActivity(i);

			break;
			
		case R.id.bindWeiboLine:
			if(isSinaBinded){
				makeToast("新浪微博已绑定");
				return;
			}
			
			// Only Weibo requires its app to be installed before authorising.
			if(!Utils.isAppInstalled(this, "com.sina.weibo")){
				makeToast("请先安装新浪微博");
				return;
			}
			
			
			// The handler is kept so that onActivityResult can pass the SSO result back to it.
			weiboSsoHandler = ThirdParty.auth_sinaweibo(this,"绑定成功","绑定失败");
			break;
		case R.id.weiboUnbindButton:
			unbind("sina");
			break;
			
		case R.id.bindQQLine: // 绑定 qq
			if (isQqBinded) {
				makeToast("QQ已绑定");
				return;
			}
			ThirdParty.auth_qqweibo(this);
			break;
		case R.id.qqUnbindButton: // 解绑 qq
			unbind("qq");
			break;
			
		case R.id.ll_bind_weixin: // 绑定微信
			if (isWeixinBinded) {
				makeToast("微信已绑定");
				return;
			}
			if (!ThirdParty.isWeixinInstalled(this)) {
				makeToast("微信客户端未安装");
				return;
			}
			ThirdParty.auth_weixin(this);
			break;
			
		case R.id.bt_cancel_bind : // 解绑微信
			unbind("weixin_app");
			break;
		}
	}
	
	/**
	 * Sends the unbind request for one platform type: "sina", "qq" or "weixin_app". On success it
	 * refreshes the profile through AccountLogic.getMyInfo.
	 */
	private void unbind(final String type){
		String openId = "";
		UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
		if(info != null && info.getUid() != -1){
			// If several accounts share the type, the last one wins. With no match or no user,
			// openid is sent as "".
			for(UserInfoSoicalAccount account :info.getSocialAccount()){
				if(type.equals(account.getType())){
					openId = account.getOpenid();
				}
			}
		}
		showProgressDialog("");
		AjaxParams params = new AjaxParams();
		params.put("openid",openId);
		params.put("type",type);
		mFinalHttp.postV2("/v1/user/unBindSocialAccount", params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				try {
					MessageGetMessageListResult result = new MessageGetMessageListResult(
							new JsonFactory().createJsonParser(t));
					// Status 0 means success. A non-zero status shows the server message. A parse
					// error falls through to the generic failure below.
					if (null != result && result.getStatus() == 0) {
						AccountLogic.getMyInfo(AccountBindOpenPlatformListActivity.this, mFinalHttp);
						return;
					} else if(null != result){
						onFailure(null, 0, result.getMessage());
						return;
					}
					
				} catch (IOException e) {
				}
				onFailure(null, 0, null);
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// An empty or null message shows the generic network-failure toast.
				if(!TextUtils.isEmpty(strMsg)){
						makeToast(strMsg);
				}else{
					makeToast("网络连接失败");
				}
				hideProgressDialog();
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-null only between starting Weibo SSO and its auth-finish broadcast.
		if (weiboSsoHandler != null) {
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
}
