/*
 * First step of changing the bound number: it shows the stored number masked, sends an SMS code to
 * it and checks the code the user enters. A passed check opens BoundPhoneActivity with
 * isFromChangeBoundPhone and the checked code, using startActivityForResult. Replies to both
 * requests arrive as broadcasts and are filtered by operateType. When the second screen returns
 * result code 710 after a successful change, this screen finishes too. A dial button opens the
 * phone dialer, and the fetch button uses the same 60-second countdown as BoundPhoneActivity.
 */
package com.telrelia.fishing.app.contents.bound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.support.StringSupport;
import com.telrelia.fishing.utils.Utils;

public class ChangeBoundPhoneStepOneActivity extends TitleBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChangeBoundPhoneStepOneActivity";
    private TextView tv_current_bound_phone_number;
    private Button bt_next_step;
    private EditText et_verification_code;
    private Button  fetchCodeButton;
    private Button bt_consult_service;

    //操作类型
    private String operateType = "none";
    /**
     * 倒计时剩余秒数
     */
    private int secondsLeft;
    /**
     * Only schedules mCountDownRunnable; since it is static, onDestroy removes the pending
     * runnable.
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
            // 校验短信验证码完成
            if ("com.telrelia.finshing_intent_check_verification_code_finish".equals(action)) {
                // Hidden before the type filter, so a reply for another operation also closes the
                // dialog.
                hideProgressDialog();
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
                            // The checked code goes to BoundPhoneActivity, which sends it with the
                            // old number in changeMobileBind.
                            String verifictionCode = et_verification_code.getText().toString().trim();
                            //跳转到绑定手机号码界面,由于需要通知界面关闭，这里使用startActivityForResult
                            Intent jumpToBoundPhoneActivity =new Intent(ChangeBoundPhoneStepOneActivity.this,BoundPhoneActivity.class);
                            jumpToBoundPhoneActivity.putExtra("isFromChangeBoundPhone",true);
                            jumpToBoundPhoneActivity.putExtra("verificationCode",verifictionCode);
                            // onActivityResult looks only at the result code, not at this request
                            // code.
                            startActivityForResult(jumpToBoundPhoneActivity,0);
                            
                        } else
                            makeToast(R.string.check_code_again);
                    } else
                        makeToast(R.string.check_code_again);

                } else {
                    makeToast(R.string.check_code_again);
                }
            }
            // 获取验证码完成
            else if ("com.telrelia.finshing_intent_get_mobile_seccode_finish".equals(action)) {
                hideProgressDialog();
                Bundle bundle = intent.getExtras();
                // 判断是否要监听该操作
                if (bundle != null && !bundle.get("type").equals(operateType)) {
                    return;
                }
                if (bundle != null) {
                    boolean ok = bundle.getBoolean("com.telrelia.extra_success");
                    if (ok) {
                        // The first countdown tick shows 59, and the runnable then reposts itself
                        // every 1000 ms until zero.
                        secondsLeft = 60;
                        mHandler.post(mCountDownRunnable);
                        makeToast(R.string.get_code_success);
                    } else {
                        String msg = bundle.getString("com.telrelia.extra_message");
                        if (msg != null && !msg.equals(""))
                            makeToast(msg);
                        else
                            makeToast(R.string.error_unknow);
                        resetFetchCodeButton();
                    }
                } else {
                    // With no extras this screen shows get_code_fail, while BoundPhoneActivity
                    // shows error_unknow for the same case.
                    makeToast(R.string.get_code_fail);
                    resetFetchCodeButton();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(R.layout.activity_changebound);
        setTitleTxt("更换手机号");
        // Views must be looked up first because initChildData and initChildListener use them.
        initChildView();
        initChildData();
        initChildListener();
    }


    private void initChildView() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrelia.finshing_intent_get_mobile_seccode_finish");
        filter.addAction("com.telrelia.finshing_intent_check_verification_code_finish");
        // Only code fetch and check replies are handled here; bind results go to
        // BoundPhoneActivity.
        registerReceiver(mBroadcastReceiver, filter, Manifest.permission.BROADCAST, null);

        tv_current_bound_phone_number = (TextView) findViewById(R.id.tv_current_bound_phone_number);
        bt_next_step = (Button) findViewById(R.id.bt_next_step);

        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        fetchCodeButton = (Button) findViewById(R.id.fetchCodeButton);

        bt_consult_service = (Button) findViewById(R.id.bt_consult_service);

    }
    
    private void initChildData() {
        String mobile = AccountKeeper.readUserInfo(getApplicationContext()).getMobile();
        // Masks the stored number, for example 13812345678 becomes "+86 138****5678". A number
        // shorter than four characters makes substring throw.
        String phoneNum = "+86 " + mobile.substring(0, 3) + "****" + mobile.substring((mobile.length() - 4),(mobile.length()));
        tv_current_bound_phone_number.setText("" + phoneNum);

    }

    private void initChildListener() {
        bt_next_step.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(mFetchCodeBtnOnClickListener);
        // The next-step and service buttons share this activity's onClick, while the fetch button
        // has its own listener.
        bt_consult_service.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next_step://下一页
                checkVerificationCode();
                break;
            case R.id.bt_consult_service://咨询钓鱼君
                //连接拨号请求:<action android:name="android.intent.action.DIAL" />
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000000000"));//拨打电话
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void checkVerificationCode() {
        Utils.hideKeyboard(et_verification_code);
        String code = et_verification_code.getText().toString();
        // The number comes from stored account info, not from a field. Concatenating with "" turns
        // a null mobile into the text "null".
        String phoneNum = "" + AccountKeeper.readUserInfo(ChangeBoundPhoneStepOneActivity.this).getMobile();
        if (code == null || code.equals("")) {
            makeToast("请输入正确的验证码");
        } else {
            showProgressDialog("正在检查验证码");
            // 检查是否正确
            AccountLogic.checkVerificationCode(getApplicationContext(), phoneNum, code, mFinalHttp, operateType);
        }
    }

    /**
     * 获取验证码
     */
    private View.OnClickListener mFetchCodeBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores taps while the countdown is running.
            if (secondsLeft <= 0) {
                Utils.hideKeyboard(et_verification_code);
                // Codes are always sent to the currently stored number, since this step verifies
                // the old number.
                String num = ""+AccountKeeper.readUserInfo(ChangeBoundPhoneStepOneActivity.this).getMobile() ;
                if (StringSupport.isMobileNO(num)) {
                    showProgressDialog("正在获取验证码");
                    AccountLogic.getMobileSeccode(getApplicationContext(), num, mFinalHttp, operateType);
                } else {
                    makeToast(R.string.mobile_number_error);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending tick so the static handler does not run it after the activity is
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroy();
    }

    private void resetFetchCodeButton() {
        secondsLeft = 0;
        fetchCodeButton.setText(getResources().getString(R.string.get_code));
    }

    /**
     * 秒倒计时
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements once per second; at zero the label returns to the get-code text and no
            // further tick is posted.
            secondsLeft--;
            if (secondsLeft <= 0) {
                fetchCodeButton.setText(getResources().getString(R.string.get_code));
            } else {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                fetchCodeButton.setText(getResources().getString(R.string.get_code_again, secondsLeft));
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityReenter被调用:" +resultCode);
        // BoundPhoneActivity sets 710 only after a successful change; any other result, such as
        // going back, keeps this screen open.
        if(resultCode==710){
            ChangeBoundPhoneStepOneActivity.this.finish();
        }
    }

}
