/*
 * Inflates a layout into itself that holds a horizontal scroll view and a linear layout, and
 * exposes both as public fields so callers can use them without further lookups.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrelia.fishing.R;

public class PicsItem extends RelativeLayout{
	public HorizontalScrollView scrollView;
	public LinearLayout mLayout;
	/**
	 * Delegates with null attributes, so no XML attributes apply.
	 */
	public PicsItem(Context context) {
		this(context, null);
	}

	public PicsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.fishingpoint_detail_pics, this);
		// The casts fail if these ids hold other view types in the layout.
		scrollView = (HorizontalScrollView)findViewById(R.id.horizontalview);
		mLayout = (LinearLayout)findViewById(R.id.pics);
	}

}
