/*
 * Checks a verification code entered for a number passed in the intent. Submitting sends the code
 * through AccountLogic.checkVerificationCode and disables the button. The receiver re-enables the
 * button when the check result broadcast arrives and, if the code is right, opens
 * AccountRegisterStepThree with the number and code. A 90-second countdown on a static handler
 * only updates a text view.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;

public class AccountRegisterStepTwo extends TitleBaseActivity {

    private EditText mCode;
    private TextView mMobileNum;
    private View mConfirmBtn;
    /**
     * Length of the countdown in seconds.
     */
    public static final int DEFAULT_SECOND = 90;
    private TextView mCountDown;
    private int secondsLeft;
    private String phoneNum;
    /**
     * Passed with each check; unlike step one, this receiver does not compare it with the result's
     * type.
     */
    private String type = "register";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.telrelia.finshing_intent_check_verification_code_finish".equals(action)) {
                // Re-enabled for every check result, including failures and a missing bundle.
                mConfirmBtn.setEnabled(true);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // When success is false nothing is shown; only the button comes back.
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) { // 请求成功

                        // Read as an int that defaults to 0, so a missing flag counts as a wrong
                        // code.
                        int isRight = bundle.getInt("isRight", 0);
                        if (isRight != 0) {
                            String mobileNum = bundle.getString("com.telrelia.extra_mobile_num");
                            String vcode = bundle.getString("com.telrelia.extra_vcode");
                            doStepThree(mobileNum, vcode);
                        }else {
                            makeToast(R.string.check_code_again);
                        }
                    }
                } else {
                    makeToast(R.string.check_code_again);
                }

            }
        }
    };

    private View.OnClickListener mConfirmBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String vCode = mCode.getText().toString();
            // toString does not return null, so the check is sent even with an empty code.
            if (vCode != null) {
                AccountLogic.checkVerificationCode(getApplicationContext(), phoneNum, vCode, mFinalHttp, type);
            }
            // Disabled until the check result arrives so the same code is not checked twice.
            mConfirmBtn.setEnabled(false);
        }
    };
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the value before decrementing: starting at 90, the first tick one second after
            // onCreate shows 90 and the next shows 89. The tick that takes it from 1 to 0 shows 1
            // and then 0, and posts nothing further.
            mCountDown.setText(getResources().getString(R.string.get_code_again, secondsLeft));
            secondsLeft--;
            if(secondsLeft>0){
                mHandler.postDelayed(mCountDownRunnable, 1000);
            }
            else {
                mCountDown.setText(getResources().getString(R.string.get_code_again, secondsLeft));
            }
        }
    };
    /**
     * Static with no message handling, it is used only for the delayed countdown posts. onDestroy
     * removes the runnable because the handler outlives this activity.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrelia.finshing_intent_check_verification_code_finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Stays null without extras; the number label is then left as laid out, and checks are
        // sent with a null number.
        phoneNum = null;
        if (bundle != null) {
            phoneNum = bundle.getString("com.telrelia.extra_mobile_num");
        }

        setTitleContent(R.layout.activity_register_step2);
        setTitleTxt(R.string.register_title);
        mRightBtn.setVisibility(View.INVISIBLE);

        mCode = (EditText) findViewById(R.id.code_edit);
        mMobileNum = (TextView) findViewById(R.id.phone_num);
        if (phoneNum != null) {
            mMobileNum.setText(getResources().getString(R.string.your_mobile_num, phoneNum));
        }
        mConfirmBtn = findViewById(R.id.submit);
        mConfirmBtn.setOnClickListener(mConfirmBtnOnClickListener);

        mCountDown = (TextView) findViewById(R.id.count_down);
        secondsLeft = DEFAULT_SECOND;
        // The first tick comes one second after creation.
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    private void doStepThree(String mobileNum, String vCode) {
        Intent intent = new Intent();
        intent.setClass(this, AccountRegisterStepThree.class);

        intent.putExtra("com.telrelia.extra_mobile_num", mobileNum);
        intent.putExtra("com.telrelia.extra_vcode", vCode);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        // finish removes this step, so pressing back in step three skips this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafe(mBroadcastReceiver);
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }
}
