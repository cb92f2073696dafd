/*
 * Inflates an error row, keeping its text view and the display width in pixels, read once at
 * construction.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class GridErrorItem extends LinearLayout {
	public TextView mTxt;
	public int mScreenWidth;

	public GridErrorItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.list_error_item, this);
		mTxt = (TextView) findViewById(R.id.item_text);
		mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
	}
}
