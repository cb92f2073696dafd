/*
 * Inflates a list row with a spinner image and a text line, attaches the loading animation to the
 * image, and fixes the row's size the same way as the other list items.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

import java.text.AttributedCharacterIterator;

public class ListLoadingItem extends LinearLayout {
    public ImageView mLoading;
    public TextView mTxt;
    public int mScreenWidth;

    public ListLoadingItem(Context context) {
        this(context, null);
    }


    public ListLoadingItem(Context context, AttributedCharacterIterator.Attribute attrs) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_loading_item, this);
        mLoading = (ImageView) findViewById(R.id.loading);
        mTxt = (TextView) findViewById(R.id.item_text);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The animation is loaded once per row and attached to the spinner; the field keeps a
        // reference to it.
        animation=AnimationUtils.loadAnimation(context, R.anim.loaddata_animation);
        mLoading.setAnimation(animation);
    }
    private Animation animation;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces exactly the screen width by list_height plus two padding_middle, e.g. 48 + 2 * 8
        // = 64 px, whatever the parent's specs say.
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
