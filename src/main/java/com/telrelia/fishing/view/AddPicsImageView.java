/*
 * Shows one image from the addpicitems layout in a square frame. The image side is Setting.width /
 * 7, and the view adds an 8-pixel border on each side, so it measures side + 16 both ways.
 * Incoming measure specs are ignored, so the parent cannot resize it. The other ManualViewGroup
 * hooks are left empty.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;

public class AddPicsImageView extends ManualViewGroup {

	public ImageView mImageView;
	private int mImageHeight;

	public AddPicsImageView(Context context) {
		this(context, null);
	}

	public AddPicsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.addpicitems, this);
		// 测量图片
		mImageView = (ImageView) findViewById(R.id.img);
		// Integer division truncates; for Setting.width 700 the side is 100, the view is 116x116
		// and the image sits at (8,8)-(108,108).
		mImageHeight = Setting.width / 7;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mImageView
				.measure(
						MeasureSpec.makeMeasureSpec(mImageHeight,
								MeasureSpec.EXACTLY), MeasureSpec
								.makeMeasureSpec(mImageHeight,
										MeasureSpec.EXACTLY));
		// The +16 equals the 8-pixel offset used in onLayout on both sides.
		setMeasuredDimension(mImageHeight + 16, mImageHeight + 16);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mImageView.layout(8, 8, 8 + mImageHeight, 8 + mImageHeight);
	}

	@Override
	public void initMeasureParameters() {
		// Recomputes the same side length as the constructor, so the two must stay in step.
		mImageHeight = Setting.width / 7;
	}

	@Override
	public void createLayoutRects() {

	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public void createChildViews(Context context) {

	}

	@Override
	public void initChildViews(Context context) {
	}

	@Override
	public void addChildViews() {

	}

}
