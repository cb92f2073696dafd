/*
 * Inflates a list row holding an error text and fixes its size regardless of what the parent
 * offers.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class ListErrorItem extends LinearLayout {
    public TextView mTxt;
    public LinearLayout ll_main;
    public int mScreenWidth;

    public ListErrorItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_error_item, this);
        mTxt = (TextView) findViewById(R.id.item_text);
        ll_main=(LinearLayout)findViewById(R.id.ll_main);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the full screen width and height is list_height plus padding_middle
        // above and below, e.g. 48 px and 8 px give 64 px; both go to the superclass as EXACTLY
        // specs in place of the parent's specs.
        int mViewWidth = mScreenWidth;
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        int listHeight = getResources().getDimensionPixelSize(R.dimen.list_height);
        int mViewHeight = listHeight + padding * 2;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY)
        );
    }
}
