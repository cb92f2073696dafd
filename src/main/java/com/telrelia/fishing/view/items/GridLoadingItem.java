/*
 * Inflates a loading row with text and a spinner image, attaching to the spinner a rotation that
 * repeats without end.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

import java.text.AttributedCharacterIterator;

public class GridLoadingItem extends LinearLayout {
	public ImageView mLoading;
	public TextView mTxt;
	public int mScreenWidth;
	private RotateAnimation animation;

	public GridLoadingItem(Context context) {
		this(context, null);
	}

	public GridLoadingItem(Context context, AttributedCharacterIterator.Attribute attr) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.list_loading_item, this);
		mLoading = (ImageView) findViewById(R.id.loading);
		mTxt = (TextView) findViewById(R.id.item_text);
		mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;

		// Rotates from 360 down to 0 degrees, turning counter-clockwise around the image's centre
		// (0.5 of its own width and height).
		animation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// Animation.INFINITE repeats the animation endlessly at one full turn per 500 ms.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(500);
		// A linear interpolator keeps the speed constant, so the spin does not slow at the end of
		// each repeat.
		animation.setInterpolator(new LinearInterpolator());
		mLoading.setAnimation(animation);
	}
}
