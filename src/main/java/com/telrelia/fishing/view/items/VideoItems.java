/*
 * Shows a fixed-size video thumbnail with a play icon a quarter of its width and height in the
 * top-left corner. The sizes are computed once in the constructor from Setting.width. onMeasure
 * and onLayout ignore the parent's specs.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.view.ManualViewGroup;

public class VideoItems extends ManualViewGroup {

	public VideoItems(Context context) {
		this(context, null);
	}

	public VideoItems(Context context, AttributeSet atts) {
		super(context, atts);

		LayoutInflater.from(context).inflate(R.layout.video, this);
		mImg = (ImageView) findViewById(R.id.img);
		mTime = (TextView) findViewById(R.id.time);
		// The time label is hidden and is neither measured nor laid out here.
		mTime.setVisibility(GONE);
		mPlay = (ImageView) findViewById(R.id.play);

		// Example: with Setting.width 720, 720 / 3.8 = 189.47 truncates to 189, the height is 189
		// * 140 / 181 = 146, and the play icon is 47 by 36.
		mImageWidth = (int) (Setting.width / 3.8);
		mImageHeight = mImageWidth * 140 / 181; // 宽高比 181:140
	}

	public ImageView mImg;
	public TextView mTime;
	public ImageView mPlay;

	private int mImageWidth;
	private int mImageHeight;

	@Override
	public void createChildViews(Context context) {
	}

	@Override
	public void initChildViews(Context context) {
	}

	@Override
	public void addChildViews() {
	}

	@Override
	public void initMeasureParameters() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mImg.measure(MeasureSpec.makeMeasureSpec(mImageWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mImageHeight,
				MeasureSpec.EXACTLY));
		mPlay.measure(MeasureSpec.makeMeasureSpec(mImageWidth / 4,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mImageHeight / 4,
				MeasureSpec.EXACTLY));
		setMeasuredDimension(mImageWidth, mImageHeight);
	}

	@Override
	public void createLayoutRects() {
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mImg.layout(0, 0, mImageWidth, mImageHeight);
		mPlay.layout(0, 0, mImageWidth / 4, mImageHeight / 4);
	}

}
