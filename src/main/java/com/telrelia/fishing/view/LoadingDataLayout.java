/*
 * Overlay that shows either a loading indicator or a load-failed message, both inflated from
 * loading_layout in init. loadFailed hides the indicator and shows the failure text. After
 * setMOnclickListener has registered a callback, tapping that text switches back to the loading
 * state before calling the callback, so the caller only has to restart its request.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class LoadingDataLayout extends FrameLayout {

    private RelativeLayout rl_loading;
    private TextView tv_loading;
    private TextView tv_load_failed;


    public LoadingDataLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDataLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private OnClickListener mOnClickListener;

    public void setMOnclickListener(final OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // Until this is called, this class gives the failure text no click handler, so tapping it
        // does not trigger a retry.
        tv_load_failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to loading before running the callback, so a retry that fails at
                // once can call loadFailed and still end in the failed state.
                rl_loading.setVisibility(View.VISIBLE);
                tv_load_failed.setVisibility(View.GONE);
                onClickListener.onClick(v);
            }
        });
    }

    public void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.loading_layout, this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        tv_load_failed = (TextView) findViewById(R.id.tv_load_failed);
    }

    public void loadFailed(String failText) {
        loadFailed();
        // A null or empty failText keeps the failure text that is already set.
        if (!TextUtils.isEmpty(failText))
            tv_load_failed.setText(failText);
    }

    public void loadFailed() {
        rl_loading.setVisibility(GONE);
        tv_load_failed.setVisibility(VISIBLE);
    }

    public void setLoadingText(String loadingText) {
        // Concatenating with "" turns a null argument into the text "null" instead of passing null
        // to setText.
        tv_loading.setText("" + loadingText);
    }

    public void setLoadFailedText(String failText) {
        tv_load_failed.setText(failText);
    }
}
