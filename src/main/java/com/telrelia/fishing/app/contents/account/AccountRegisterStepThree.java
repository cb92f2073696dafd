/*
 * Last registration step: collects password, nickname and city, then registers the number and code
 * passed in from the previous step. The submit listener validates input and calls
 * AccountLogic.registerMobile. The receiver waits for the register result, then requests the
 * user's own info, and only when that succeeds reports success and leaves the screen. The chosen
 * city is read from the static mCityData, which onCreate clears and onResume shows each time the
 * screen comes back, such as after the city picker opened by the area field.
 */
package com.telrelia.fishing.app.contents.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.Manifest;
import com.telrelia.fishing.R;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.beans.City;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.Utils;

public class AccountRegisterStepThree extends TitleBaseActivity {

    private TextView mArea;
    private EditText mNickEdit;
    private EditText mPwdEdit;

    /**
     * Public and static, so it can be set from outside this activity. It must be non-null before
     * submitting, and onCreate resets it so a city from an earlier run is not reused.
     */
    public static City mCityData;
    private String mMobileNum;
    private String mVCode;
    private View mItemArea;
    private View mConfirmBtn;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.telrelia.finshing_intent_register_mobile_finish".equals(action)) {
                // Both outcomes hide the progress dialog shown on submit.
                hideProgressDialog();

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        String mobileNum = bundle.getString("com.telrelia.extra_mobile_num");
                        // Only a success for this screen's own number continues. If no number was
                        // passed in, mMobileNum is null, so the result is ignored apart from
                        // hiding the dialog.
                        if(mobileNum.equals(mMobileNum)){
                            // 注册成功
                            AccountLogic.getMyInfo(AccountRegisterStepThree.this, mFinalHttp);
                        }
                    } else {
                        // 错误消息
                        String msg = bundle.getString("com.telrelia.extra_message");
                        // The server message is shown as is; the inputs are kept so the user can
                        // correct them and submit again.
                        makeToast(msg);
                    }
                }

            } else if ("com.telrelia.finshing_intent_get_my_info_finish".equals(action)) {
                hideProgressDialog();
                
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean success = bundle.getBoolean("com.telrelia.extra_success");
                    if (success) {
                        // 登录成功
                        makeToast(R.string.rigister_success);
                        back();
                    } else {
                        makeToast(R.string.geting_user_info_fail);
                        // If the profile cannot be loaded, stored account data is cleared through
                        // AccountKeeper and the user stays on this screen.
                        AccountKeeper.clear(getApplicationContext());
                        return;
                    }
                }
            }
        }
    };
    private View.OnClickListener mAreaItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AccountRegisterStepThree.this, ChooseCityActivity.class);
            // Flags the picker as opened from registration.
            intent.putExtra("com.telrelia.extra_from_register", true);
            startActivity(intent);
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    };

    private View.OnClickListener mConfirmBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickString = mNickEdit.getText().toString();
            String pwdString = mPwdEdit.getText().toString();
            // Checks run in the order password, nickname, city, and the first one that fails stops
            // the submit with its toast.
            if(TextUtils.isEmpty(pwdString)){
                makeToast("请输入密码");
                return;
            }
            if(TextUtils.isEmpty(nickString)){
                makeToast("请输入昵称");
                return;
            }
            if(mCityData == null){
                makeToast("请选择城市");
                return;
            }
            // The dialog stays up until one of the receiver's two actions arrives.
            showProgressDialog("");
            // Sends the number and code received from the previous step, together with the
            // selected city's id.
            AccountLogic.registerMobile(getApplicationContext(), mMobileNum, pwdString, nickString, mVCode, mCityData.id,
                    mFinalHttp);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything else in onCreate.
        mCityData = null;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrelia.finshing_intent_register_mobile_finish");
        intentFilter.addAction("com.telrelia.finshing_intent_get_my_info_finish");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Stays null if the intent has no extras, and mVCode then keeps its default null too; the
        // register request is still sent with these values.
        mMobileNum = null;
        if (bundle != null) {
            mMobileNum = bundle.getString("com.telrelia.extra_mobile_num");
            mVCode = bundle.getString("com.telrelia.extra_vcode");
        }

        setTitleContent(R.layout.activity_register_step3);
        setTitleTxt(R.string.register_title_step3);
        mArea = (TextView) findViewById(R.id.area);
        mArea.setOnClickListener(mAreaItemClickListener);
        mNickEdit = (EditText) findViewById(R.id.nickname);
        mPwdEdit = (EditText) findViewById(R.id.pwd);
        mConfirmBtn = findViewById(R.id.submit);
        mConfirmBtn.setOnClickListener(mConfirmBtnOnClickListener);
        mRightBtn.setVisibility(View.INVISIBLE);
        // The top image uses the same 640:190 sizing and 20 dp bottom margin as the first step.
        findViewById(R.id.topImageView).setLayoutParams(
                new LinearLayout.LayoutParams(Utils.screenWidth(this),
                        Utils.screenWidth(this) * 190 / 640));
        ((LinearLayout.LayoutParams) findViewById(R.id.topImageView).getLayoutParams()).bottomMargin = Utils.dip2px(
                this, 20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a city picked elsewhere appears here; the text is
        // left unchanged while none is selected.
        if (mCityData != null) {
            mArea.setText(mCityData.name);
        }
    }

}
