/*
 * Inflates a list row into a RelativeLayout, which positions the children by the layout's own
 * rules, and exposes them as public fields for callers to fill.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class FishingPointItem extends RelativeLayout {
	public ImageView mImg;
	public TextView mTitle;
	public RatingBar mStar;
	public TextView mInstruction;
	public TextView mMoney;
	public ImageView mArrow;

	public FishingPointItem(Context context) {
		// Delegates with null attributes so the row can be built in code; the two-argument form is
		// the one Android uses when inflating from XML.
		this(context, null);
	}

	public FishingPointItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's views as children, so the lookups
		// below find them.
		LayoutInflater.from(context)
				.inflate(R.layout.fishingpoint_listitem, this);
		mImg = (ImageView) this.findViewById(R.id.img);
		mTitle = (TextView) this.findViewById(R.id.title);
		mStar = (RatingBar) this.findViewById(R.id.star);
		mInstruction = (TextView) this.findViewById(R.id.instruction);
		mMoney = (TextView) this.findViewById(R.id.money);
		mArrow = (ImageView) this.findViewById(R.id.arrow);
	}
}
