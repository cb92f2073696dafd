/*
 * Shows a full-width sheet at the bottom of the screen with one row for each share target. A tap
 * on a row sends the matching ThirdParty.SharePlatformType to the listener, then closes the sheet.
 */
package com.telrelia.fishing.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.Utils;
import com.telrelia.thirdparty.ThirdParty;

public class OpenPlatformShareSelectDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Receives the chosen target while the sheet is still showing, because dismiss is called only
     * after the listener returns.
     */
    public static interface PlatformSelectListener{
        public void onPlatformSelected(ThirdParty.SharePlatformType type);
    }

    private PlatformSelectListener listener;

    /**
     * The context is cast to Activity to measure the screen width, so any other Context type
     * throws ClassCastException; a tap outside the sheet closes it.
     */
    public OpenPlatformShareSelectDialog(Context context, PlatformSelectListener listener) {
        super(context, R.style.datetimePickerDialog);
        setContentView(R.layout.dialog_open_platform_share_select);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = Utils.screenWidth((Activity) context);
        params.windowAnimations = R.style.datetimePickerDialog;
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.findViewById(R.id.ll_share_to_friends).setOnClickListener(this);
        this.findViewById(R.id.searchBySinaWeiboLine).setOnClickListener(this);
        this.findViewById(R.id.searchByQzoneLine).setOnClickListener(this);
        this.findViewById(R.id.searchByQqLine).setOnClickListener(this);
        this.findViewById(R.id.searchByWeixinGroupLine).setOnClickListener(this);
        this.findViewById(R.id.searchByWeixinFriendLine).setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Rows map to types as follows: ll_share_to_friends to Friends, and the searchBy rows to
        // SinaWeibo, Qzone, Qq, WeixinGroup and WeixinFriend in the order their names suggest. A
        // null listener means a tap only closes the sheet.
        switch (v.getId()){
            case R.id.searchByWeixinGroupLine:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.WeixinGroup);
                }
                break;
            case R.id.searchByWeixinFriendLine:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.WeixinFriend);
                }
                break;
            case R.id.searchByQzoneLine:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.Qzone);
                }
                break;
            case R.id.searchBySinaWeiboLine:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.SinaWeibo);
                }
                break;
            case R.id.ll_share_to_friends:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.Friends);
                }
                break;
            case R.id.searchByQqLine:
                if(listener != null){
                    listener.onPlatformSelected(ThirdParty.SharePlatformType.Qq);
                }
                break;
        }
        // Runs for every click, including an id that matches no case, so the sheet always closes
        // after a tap.
        this.dismiss();
    }
}
