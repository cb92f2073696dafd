/*
 * Inflates the fishingpoint_detail_position layout into this RelativeLayout and exposes its
 * distance TextView as a public field for callers to fill.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class DistanceItem extends RelativeLayout {
	public TextView distance;

	public DistanceItem(Context context) {
		// Passes null attributes so both constructors inflate the same layout.
		this(context, null);
	}

	public DistanceItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(
				R.layout.fishingpoint_detail_position, this);
		distance = (TextView) findViewById(R.id.distance);
	}
}
