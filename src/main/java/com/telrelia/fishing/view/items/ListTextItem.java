/*
 * Inflates a single-text list row and forces its size to the screen width by list_height plus
 * padding above and below.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class ListTextItem extends LinearLayout {
	
	private static final String TAG = "ListTextItem";
	public int mScreenWidth;
	public TextView mTxt;

	public ListTextItem(Context context) {
		this(context, null);
	}

	/**
	 * Passes attrs to the superclass, so this form also serves inflation from XML.
	 */
	public ListTextItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.list_text_item, this);
		mTxt = (TextView) findViewById(R.id.item_text);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent specs are ignored: e.g. a 1080 px screen, list_height 48 and padding 8 give an
		// exact 1080 by 64 row.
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
