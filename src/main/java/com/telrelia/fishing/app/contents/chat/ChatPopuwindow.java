/*
 * Builds a popup menu from the pb_chat layout whose three rows all report clicks to one listener
 * supplied by the caller, plus a check mark that reflects a blacklist state. The constructor
 * inflates the layout and sets how the popup behaves, then calls initView to find the rows and
 * attach the listener. The two blacklist methods only toggle that check mark, so they can be
 * called only after construction has run initView.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.IconFontTextView;

public class ChatPopuwindow extends PopupWindow {
    private View main;
    private LinearLayout ll_report,ll_mask, ll_friend_message;
    private IconFontTextView tv_check;
    private View.OnClickListener onClickListener;

    public ChatPopuwindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        main = inflater.inflate(R.layout.pb_chat, null);
        this.setContentView(main);
        // Being focusable and touchable outside, with a background drawable set, lets a touch
        // outside the popup or the back key dismiss it; the empty BitmapDrawable serves only as
        // that background.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        ll_friend_message = (LinearLayout) main.findViewById(R.id.ll_friend_message);
        ll_report = (LinearLayout) main.findViewById(R.id.ll_report);
        ll_mask = (LinearLayout) main.findViewById(R.id.ll_mask);
        tv_check = (IconFontTextView) main.findViewById(R.id.tv_check);
        // One listener serves all three rows, so the caller must tell them apart by view id, for
        // example R.id.ll_report versus R.id.ll_mask.
        ll_friend_message.setOnClickListener(onClickListener);
        ll_mask.setOnClickListener(onClickListener);
        ll_report.setOnClickListener(onClickListener);

    }

    /**
     * INVISIBLE rather than GONE keeps the check mark's space, so the row's width does not change
     * when it is toggled; isAddToBlackList applies the same rule to the same view.
     */
    public void isInBlackList(boolean flag){
        if (flag){
            tv_check.setVisibility(View.VISIBLE);
        }else {
            tv_check.setVisibility(View.INVISIBLE);
        }
    }
    public void isAddToBlackList(boolean flag){
        if (flag){
            tv_check.setVisibility(View.VISIBLE);
        }else {
            tv_check.setVisibility(View.INVISIBLE);
        }
    }
}
