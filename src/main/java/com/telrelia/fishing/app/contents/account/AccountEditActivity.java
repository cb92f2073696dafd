package com.telrelia.fishing.app.contents.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.UserInfo;
import com.telrelia.fishing.app.TitleBaseActivity;
import com.telrelia.fishing.beans.City;
import com.telrelia.fishing.dialog.ChooseGenderDialog;
import com.telrelia.fishing.support.AccountKeeper;
import com.telrelia.fishing.utils.ImageUtils;

/**
 * 编辑资料: shows the stored profile of the logged-in user (avatar, nickname, gender, region,
 * bio) and lets the user pick a region (ChooseCityActivity) and a gender (ChooseGenderDialog).
 * The app has no endpoint that saves a profile, so the choices stay on this screen.
 */
public class AccountEditActivity extends TitleBaseActivity implements View.OnClickListener {

    /**
     * Set by ChooseCityActivity when it was started with com.telrelia.extra_from_edit; reset in
     * onCreate so a region from an earlier visit does not carry over.
     */
    public static City mCityData;

    private ImageView mAvatar;
    private TextView mNickname;
    private TextView mGender;
    private TextView mArea;
    private TextView mBio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCityData = null;
        setTitleContent(R.layout.activity_account_edit);
        setTitleTxt("编辑资料");
        mRightBtn.setVisibility(View.INVISIBLE);
        mAvatar = (ImageView) findViewById(R.id.iv_edit_avatar);
        mNickname = (TextView) findViewById(R.id.tv_edit_nickname);
        mGender = (TextView) findViewById(R.id.tv_edit_gender);
        mArea = (TextView) findViewById(R.id.tv_edit_area);
        mBio = (TextView) findViewById(R.id.tv_edit_bio);
        findViewById(R.id.ll_edit_gender).setOnClickListener(this);
        findViewById(R.id.ll_edit_area).setOnClickListener(this);

        UserInfo info = AccountKeeper.readUserInfo(getApplicationContext());
        if (info != null) {
            ImageUtils.displayImage(mAvatar, info.getAvatar(), R.drawable.head_default);
            mNickname.setText(info.getNickname());
            showGender(info.getGender());
            showArea(City.loadById(this, info.getRegionId()));
            mBio.setText(info.getBio());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the region picked in ChooseCityActivity after coming back.
        if (mCityData != null) {
            showArea(mCityData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit_gender:
                ChooseGenderDialog dialog = new ChooseGenderDialog(this);
                dialog.setListener(new ChooseGenderDialog.OnChooseGenderDialogClickListener() {
                    @Override
                    public void onChooseGender(int gender) {
                        showGender(gender);
                    }
                });
                dialog.show();
                break;
            case R.id.ll_edit_area:
                Intent intent = new Intent(this, ChooseCityActivity.class);
                intent.putExtra("com.telrelia.extra_from_edit", true);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            default:
                break;
        }
    }

    private void showGender(int gender) {
        if (gender == ChooseGenderDialog.GENDER_TYPE_MALE) {
            mGender.setText("男");
        } else if (gender == ChooseGenderDialog.GENDER_TYPE_FEMALE) {
            mGender.setText("女");
        } else {
            mGender.setText("");
        }
    }

    /**
     * Region with its parents, outermost first ("province city region"), as on the My tab.
     */
    private void showArea(City region) {
        if (region == null) {
            return;
        }
        String text = region.name;
        City parent = region.getParent(this);
        if (parent != null) {
            text = parent.name + " " + text;
            City province = parent.getParent(this);
            if (province != null) {
                text = province.name + " " + text;
            }
        }
        mArea.setText(text);
    }
}
