/*
 * First registration step: the user enters a phone number or email, requests a verification code,
 * and submits it. Both requests go through AccountLogic, and their outcomes arrive as broadcasts
 * handled by mBroadcastReceiver. The receiver reports errors with toasts and, when the code is
 * confirmed correct, moves to AccountRegisterStepThree carrying the number and code. A 60-second
 * countdown driven by mHandler and mCountDownRunnable blocks repeated code requests, and
 * resetFetchCodeButton cancels it early when the request fails. The receiver is registered in
 * onCreate and removed, together with any pending countdown tick, in onDestroy.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.contents.WebViewActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.StringSupport;
import com.telrelia.fishing.utils.Utils;

public class AccountRegisterStepOne extends TitleBaseActivity implements View.OnClickListener {
    /**
     * Static and with an empty handleMessage, it is used only to post mCountDownRunnable. Because
     * it is shared by every instance, onDestroy must remove the runnable.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        };
    };
    private View mClear;
    private EditText mNum;

    private View mConfirmBtn;

    /**
     * Sent with each code request and check; check results whose "type" extra differs are ignored
     * by the receiver.
     */
    private String operateType = "register";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_get_mobile_seccode_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                // A missing bundle is treated like a failure: a generic error toast is shown and
                // the fetch button is reset so the user can retry at once.
                if (bundle != null) {
                    // 验证码获取成功
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        makeToast(R.string.send_code);
                    } else {
                        // 获得错误信息
                        String message = bundle.getString("com.telrelia.extra_message");
                        // Falls back to the generic error text when the server message is null or
                        // empty.
                        if (message != null && !message.equals("")) {
                            makeToast(message);
                        } else {
                            makeToast(R.string.error_unknow);
                        }
                        // 重新显示获取验证码的按钮
                        resetFetchCodeButton();
                    }
                } else {
                    makeToast(R.string.error_unknow);
                    // 重新显示获取验证码的按钮
                    resetFetchCodeButton();
                }
            } else if ("com.telrelia.finshing_intent_check_verification_code_finish".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Results from other flows with a different type are dropped without any
                    // toast.
                    if (bundle.get("type").equals(operateType)) {

                        boolean success = bundle.getBoolean("com.telrelia.extra_success");
                        if (success) { // 请求成功
                            if ((bundle.get("isRight") == (Object) 1)) {
                                String phoneNum = bundle.getString("com.telrelia.extra_mobile_num");
                                String vcode = bundle.getString("com.telrelia.extra_vcode");
                                // Both values come from the broadcast rather than from the input
                                // fields.
                                doStepThree(phoneNum, vcode);
                            } else {
                                makeToast(R.string.check_code_again);
                            }
                        } else {
                            // 错误信息
                            makeToast(R.string.check_code_again);
                        }
                    }

                } else {
                    makeToast(R.string.check_code_again);
                }
            }
        }
    };

    private Button mFetchCodeButton;
    private EditText mCodeEditText;
    /**
     * Seconds left before another code may be requested; zero or less means the fetch button is
     * active.
     */
    private int secondsLeft;

    private View.OnClickListener mFetchCodeBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks during the countdown are ignored.
            if (secondsLeft > 0) {
                return;
            }

            Utils.hideKeyboard(mCodeEditText);
            String numStr = mNum.getText().toString();
            // Either a valid mobile number or a valid email address is accepted.
            if (StringSupport.isMobileNO(numStr) || StringSupport.isEmail(numStr)) {
                AccountLogic.getMobileSeccode(getApplicationContext(), numStr, mFinalHttp, operateType);
                // The countdown is armed as soon as the request is issued, not after it succeeds;
                // a failure broadcast later calls resetFetchCodeButton to undo it. The button text
                // stays unchanged until the first tick one second later.
                secondsLeft = 60;
                mHandler.postDelayed(mCountDownRunnable, 1000);
            } else {
                makeToast(R.string.mobile_error);
            }
        }
    };

    private View.OnClickListener mConfirmBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.hideKeyboard(mCodeEditText);
            String phoneNumStr = mNum.getText().toString();
            String codeStr = mCodeEditText.getText().toString();

            if (StringSupport.isMobileNO(phoneNumStr) || StringSupport.isEmail(phoneNumStr)) {
                // Only an empty code is rejected here; whether it is correct is left to the server
                // check.
                if (codeStr == null || codeStr.equals("")) {
                    makeToast("请输入正确的验证码");
                } else {
                    AccountLogic.checkVerificationCode(getApplicationContext(), phoneNumStr, codeStr, mFinalHttp,
                            operateType);
                }
            } else {
                makeToast(R.string.mobile_error);
                return;
            }
        }
    };
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first, so starting from 60 the first tick shows 59. The tick
            // that reaches 0 restores the plain "get code" text and stops posting.
            secondsLeft--;

            if (secondsLeft <= 0) {
                mFetchCodeButton.setText(getResources().getString(R.string.get_code));
            } else {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mFetchCodeButton.setText(getResources().getString(R.string.get_code_again, secondsLeft));
            }
        }
    };
    private LinearLayout ll_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrelia.finshing_intent_get_mobile_seccode_finish");
        intentFilter.addAction("com.telrelia.finshing_intent_check_verification_code_finish");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it. Earlier versions instead require senders to hold the app's
        // BROADCAST permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
        }

        setTitleContent(R.layout.activity_register_step1);
        setTitleTxt(R.string.register_title);
        mRightBtn.setVisibility(View.INVISIBLE);

        ll_protocol = (LinearLayout) findViewById(R.id.ll_protocol);
        ll_protocol.setOnClickListener(this);

        mClear = findViewById(R.id.emptyPhoneNumberButton);
        mNum = (EditText) findViewById(R.id.phoneNumberEditText);

        // Prefills the field with the device's line number as reported by TelephonyManager; the
        // user can overwrite it.
        mNum.setText(getLocalNumber());
        mConfirmBtn = findViewById(R.id.nextButton);
        mConfirmBtn.setOnClickListener(mConfirmBtnOnClickListener);

        mFetchCodeButton = (Button) findViewById(R.id.fetchCodeButton);
        mFetchCodeButton.setOnClickListener(mFetchCodeBtnOnClickListener);
        mCodeEditText = (EditText) findViewById(R.id.codeEditText);

        mNum.addTextChangedListener(Utils.generateAutoHideEmptyButtonTextWatcher(mClear));
        mClear.setOnClickListener(Utils.generateEmptyTextEditOnClickListener(mNum));
        // The top image spans the screen width at a 640:190 ratio, for example 1080 px wide gives
        // 1080 * 190 / 640 = 320 px high, plus a 20 dp bottom margin.
        findViewById(R.id.topImageView).setLayoutParams(
                new LinearLayout.LayoutParams(Utils.screenWidth(this),
                        Utils.screenWidth(this) * 190 / 640));
        ((LinearLayout.LayoutParams) findViewById(R.id.topImageView).getLayoutParams()).bottomMargin = Utils.dip2px(
                this, 20);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver so late results do not reach a closing screen, then cancels the
        // pending tick so the static handler no longer runs this activity's runnable.
        unregisterReceiverSafe(mBroadcastReceiver);
        mHandler.removeCallbacks(mCountDownRunnable);

        super.onDestroy();
    }

    private void resetFetchCodeButton() {
        // Cancelling the pending tick and zeroing the counter together make the fetch button
        // usable again immediately, instead of after the full 60 seconds.
        mHandler.removeCallbacks(mCountDownRunnable);
        secondsLeft = 0;
        mFetchCodeButton.setText(getResources().getString(R.string.get_code));
    }

    private String getLocalNumber() {
        TelephonyManager tManager = (TelephonyManager) getSystemService(android.content.Context.TELEPHONY_SERVICE);
        return tManager.getLine1Number();
    }

    private void doStepThree(String mobileNum, String vCode) {
        Intent intent = new Intent();
        intent.setClass(this, AccountRegisterStepThree.class);

        intent.putExtra("com.telrelia.extra_mobile_num", mobileNum);
        intent.putExtra("com.telrelia.extra_vcode", vCode);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        // finish removes this step from the back stack, so pressing back in step three does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_protocol:
            // The agreement page opens in the in-app web page.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("com.telrelia.extra_website", "http://www.fishing-portal.example/app/Agreement/");
            startActivity(intent);
            break;

        default:
            break;
        }

    }

}
