/*
 * Binds a mobile number to the signed-in account or, when started with the isFromChangeBoundPhone
 * extra, replaces the bound number with a new one. The fetch button asks AccountLogic to send an
 * SMS code, and the confirm button asks it to check the entered code. Replies come back as
 * broadcasts to mBroadcastReceiver, which drops any whose "type" extra differs from operateType. A
 * passed check starts mobileBind or changeMobileBind, and that call's finish broadcast refreshes
 * account info and closes the screen. secondsLeft is shared by the fetch listener, the receiver
 * and mCountDownRunnable, and the fetch button only sends a request while it is zero or below.
 */
package com.telrelia.fishing.app.contents.bound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.support.StringSupport;
import com.telrelia.fishing.utils.Utils;

public class BoundPhoneActivity extends TitleBaseActivity {
	private static final String TAG = "BoundPhoneActivity";
	private TextView tv_current_bound_phone_number;
	private EditText mNum;
	private View mClear;
	private Button bt_immediately_binding;
	private EditText mCodeEditText;
	private Button mFetchCodeButton;
	private int secondsLeft;
	private LinearLayout ll_current_bound_phone;

	/**
	 * Sent with every code request and check, and compared with the "type" extra of each reply so
	 * that replies tagged for another operation are ignored.
	 */
	private String operateType = "member_bind";

	/**
	 * Its handleMessage does nothing; it only posts and delays mCountDownRunnable. Because it is
	 * static and outlives the activity, onDestroy must remove the posted runnable.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 获取验证码完成
			if ("com.telrelia.finshing_intent_get_mobile_seccode_finish".equals(action)) {
				// The progress dialog is hidden before the type filter below, so a reply tagged
				// for another operation still dismisses it.
				hideProgressDialog();
				Bundle bundle = intent.getExtras();
				// 判断是否要监听该操作
				if (bundle != null && !bundle.get("type").equals(operateType)) {
					return;
				}
				if (bundle != null) {
					boolean ok = bundle.getBoolean("com.telrelia.extra_success");
					if (ok) {
						makeToast(R.string.get_code_success);
						// The first run of the runnable decrements this to 59 and shows it, then
						// reposts itself every 1000 ms until the count reaches zero.
						secondsLeft = 60;
						mHandler.post(mCountDownRunnable);
					} else {
						String msg = bundle.getString("com.telrelia.extra_message");
						if (msg != null && !msg.equals(""))
							makeToast(msg);
						else
							makeToast(R.string.error_unknow);
						// Resetting secondsLeft to zero lets the fetch button send a new request
						// on the next tap.
						resetFetchCodeButton();
					}
				} else {
					makeToast(R.string.error_unknow);
					resetFetchCodeButton();
				}
			}
			// 校验短信验证码完成
			else if ("com.telrelia.finshing_intent_check_verification_code_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				// 判断是否要监听该操作
				if (bundle != null && !bundle.get("type").equals(operateType)) {
					return;
				}
				if (bundle != null) {

					boolean ok = bundle.getBoolean("com.telrelia.extra_success");
					if (ok) {
						// 判断是否正确
						if (bundle.get("isRight") == Integer.valueOf(1)) {

							String accessToken = AccountKeeper.readAccessToken();
							String openId = AccountKeeper.readOpenId();
							// These values are read from the fields when the reply arrives, not
							// when confirm was tapped.
							String newPhoneNum = mNum.getText().toString().trim();
							String newVerificationCode = mCodeEditText.getText().toString().trim();
							String oldPhoneNum = AccountKeeper.readUserInfo(getApplicationContext()).getMobile();// 要更换绑定的旧手机号码
							// 如果是更换之前绑定的手机号
							if (isFromChangeBoundPhone) {
								AccountLogic.changeMobileBind(getApplicationContext(), mFinalHttp, openId,
										accessToken, oldPhoneNum, verificationCode, newPhoneNum, newVerificationCode);
							} else {
								AccountLogic.mobileBind(BoundPhoneActivity.this, mFinalHttp, openId, accessToken,
										newPhoneNum, newVerificationCode);
							}

						} else
							makeToast(R.string.check_code_again);
					} else
						makeToast(R.string.check_code_again);

				} else {
					makeToast(R.string.check_code_again);
				}
			}
			// 绑定完成
			else if ("com.telrelia.finshing_intent_bind_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {

					boolean ok = bundle.getBoolean("com.telrelia.extra_success");
					if (ok) {
						// Requests fresh account info through AccountLogic before showing the
						// success message and closing.
						AccountLogic.getMyInfo(context, mFinalHttp);
						if (isFromChangeBoundPhone) {
							// 更换成功Toast
							makeToast(R.string.change_auth_success);
						} else {
							makeToast(R.string.auth_success);
						}
						finish();
					} else {
						String errorMessage = bundle.getString("com.telrelia.extra_message");
						// Concatenating with "" turns a missing message into the text "null"
						// instead of passing null to makeToast.
						makeToast(errorMessage + "");
					}

				}
			}
			else if ("com.telrelia.finshing_intent_change_bind_finish".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					
					boolean ok = bundle.getBoolean("com.telrelia.extra_success");
					if (ok) {
						AccountLogic.getMyInfo(context, mFinalHttp);
						if (isFromChangeBoundPhone) {
							// 更换成功Toast
							makeToast(R.string.change_auth_success);
							BoundPhoneActivity.this.setResult(710);
							finish();
						}
					} else {
						String errorMessage = bundle.getString("com.telrelia.extra_message");
						makeToast(errorMessage + "");
					}
					
				}
			}
		}
	};
	/**
	 * Set from the intent extras in onCreate; it selects which bind call runs and which texts are
	 * shown.
	 */
	private boolean isFromChangeBoundPhone = false;//是否从更换手机号码界面跳转来
	private String verificationCode ="";//当前手机号，在验证界面获取的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent(R.layout.activity_boundphone);
		setTitleTxt("绑定手机号");
		// The cast needs the extra to be a Boolean. verificationCode is read only when this flag
		// extra is present, so plain binding keeps the empty default.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().get("isFromChangeBoundPhone")!=null){
			isFromChangeBoundPhone = (Boolean) getIntent().getExtras().get("isFromChangeBoundPhone");
			verificationCode = (String) getIntent().getExtras().get("verificationCode");
			setTitleTxt("更换手机号");
		}
		// Runs after the extras are read because initChildView decides the layout from
		// isFromChangeBoundPhone and verificationCode.
		initChildView();

	}

	private void initChildView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.finshing_intent_get_mobile_seccode_finish");
		filter.addAction("com.telrelia.finshing_intent_check_verification_code_finish");
		filter.addAction("com.telrelia.finshing_intent_change_bind_finish");
		filter.addAction("com.telrelia.finshing_intent_bind_finish");
		// Registered with the app's BROADCAST permission, so only senders holding it reach this
		// receiver.
		registerReceiver(mBroadcastReceiver, filter, Manifest.permission.BROADCAST, null);

		mClear = findViewById(R.id.emptyPhoneNumberButton);
		mNum = (EditText) findViewById(R.id.phoneNumberEditText);
		// Prefills the number field with the line number reported by TelephonyManager.
		mNum.setText(getLocalNumber());

		bt_immediately_binding = (Button) findViewById(R.id.bt_immediately_binding);
		bt_immediately_binding.setOnClickListener(mConfirmBtnOnClickListener);

		mFetchCodeButton = (Button) findViewById(R.id.fetchCodeButton);
		mFetchCodeButton.setOnClickListener(mFetchCodeBtnOnClickListener);

		mCodeEditText = (EditText) findViewById(R.id.codeEditText);
		ll_current_bound_phone = (LinearLayout) findViewById(R.id.ll_current_bound_phone);
		tv_current_bound_phone_number = (TextView) findViewById(R.id.tv_current_bound_phone_number);
		if (isFromChangeBoundPhone&&!TextUtils.isEmpty(verificationCode)) {//如果来源于更换手机号码的验证界面并且验证码不能为空
			ll_current_bound_phone.setVisibility(View.VISIBLE);
			String mobile = AccountKeeper.readUserInfo(BoundPhoneActivity.this).getMobile();
			// Masks the stored number. For example, 13812345678 becomes "+86 138****5678". A
			// number shorter than four characters makes substring throw.
			String phoneNum = "+86 " + mobile.substring(0, 3) + "****" + mobile.substring((mobile.length() - 4), (mobile.length()));
			tv_current_bound_phone_number.setText("" + phoneNum);
			bt_immediately_binding.setText("完成");
			mNum.setHint("请输入新的手机号码");
        } else if(!isFromChangeBoundPhone&&TextUtils.isEmpty(verificationCode)){
            ll_current_bound_phone.setVisibility(View.GONE);
        }

		// The watcher shows or hides the clear button as the text changes, and the clear button
		// empties mNum.
		mNum.addTextChangedListener(Utils.generateAutoHideEmptyButtonTextWatcher(mClear));
		mClear.setOnClickListener(Utils.generateEmptyTextEditOnClickListener(mNum));

	}

	/**
	 * 秒倒计时
	 */
	private Runnable mCountDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Counts down one second per run; at zero the button label goes back to the plain
			// get-code text and no further run is posted.
			secondsLeft--;
			if (secondsLeft <= 0) {
				mFetchCodeButton.setText(getResources().getString(R.string.get_code));
			} else {
				mHandler.postDelayed(mCountDownRunnable, 1000);
				mFetchCodeButton.setText(getResources().getString(R.string.get_code_again, secondsLeft));
			}
		}
	};

	/**
	 * 获取验证码按钮
	 */
	private View.OnClickListener mFetchCodeBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps during the countdown are ignored; the countdown or resetFetchCodeButton brings
			// secondsLeft back to zero.
			if (secondsLeft <= 0) {

				Utils.hideKeyboard(mCodeEditText);
				String num = mNum.getText().toString();
				if (StringSupport.isMobileNO(num)) {
					showProgressDialog("正在获取验证码");
					AccountLogic.getMobileSeccode(getApplicationContext(), num, mFinalHttp, operateType);
				} else {
					makeToast(R.string.mobile_number_error);
				}
			}
		}
	};

	/**
	 * 确认绑定按钮
	 */
	private View.OnClickListener mConfirmBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.hideKeyboard(mCodeEditText);
			// The confirm handler uses the untrimmed text for validation, while the check reply
			// handler trims it before binding.
			String mobile = mNum.getText().toString();
			String code = mCodeEditText.getText().toString();
			if (isFromChangeBoundPhone) {//更换绑定手机号
				if (StringSupport.isMobileNO(mobile)) {
					//判断新手机号是否与旧手机号一致
					String oldPhoneNum = AccountKeeper.readUserInfo(BoundPhoneActivity.this.getApplicationContext()).getMobile();
					// Rejects a new number equal to the stored one before any request is sent.
					if(oldPhoneNum.equals(mobile)){
						makeToast("新手机号与原手机号不可一致");
						return;
					}else{//手机格式正确且不是原手机号
						if (code == null || code.equals("")) {
							makeToast("请输入正确的验证码");
						} else {
							// 检查是否正确
							AccountLogic.checkVerificationCode(getApplicationContext(), mobile, code, mFinalHttp, operateType);
						}
					}
				} else {
					makeToast(R.string.mobile_number_error);
				}
			} else {//绑定手机号码
				if (StringSupport.isMobileNO(mobile)) {
					if (code == null || code.equals("")) {
						makeToast("请输入正确的验证码");
					} else {
						// 检查是否正确
						AccountLogic.checkVerificationCode(getApplicationContext(), mobile, code, mFinalHttp, operateType);
					}
				} else {
					makeToast(R.string.mobile_number_error);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the pending countdown tick, which the static handler would otherwise still run
		// after the screen is gone.
		mHandler.removeCallbacks(mCountDownRunnable);
		super.onDestroy();
	}

	/**
	 * Used when a code request fails or returns no extras, so the user can ask again at once.
	 */
	private void resetFetchCodeButton() {
		secondsLeft = 0;
		mFetchCodeButton.setText(getResources().getString(R.string.get_code));
	}

	/**
	 * 获取本机号码
	 */
	private String getLocalNumber() {
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tManager.getLine1Number();
	}

}
