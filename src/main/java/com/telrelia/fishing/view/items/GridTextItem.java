/*
 * Inflates a plain text row, keeping its text view and the display width in pixels, read once at
 * construction.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class GridTextItem extends LinearLayout {
	public TextView mTxt;
	public int mScreenWidth;

	public GridTextItem(Context context) {
		// Delegates with null attributes so the row can be created in code.
		this(context, null);
	}

	public GridTextItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.list_text_item, this);
		mTxt = (TextView) findViewById(R.id.item_text);
		mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
	}
}
