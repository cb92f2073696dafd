/*
 * Draws a horizontal divider across the screen: a middle image at its natural size with a
 * stretched line on each side, inset by a padding at both ends. initMeasureParameters measures the
 * middle piece, gives each side line half of the remaining width and caches all sizes. onMeasure
 * forces those sizes, and initLayoutRects chains the three pieces from the left padding. The view
 * is as tall as the middle piece, and the side lines are centered vertically within it.
 */
package com.telrelia.fishing.view.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class HomeDivideView extends ManualViewGroup{
	public ImageView mLineLeft;
	private Rect mLineLeftRect;
	private int mLineLeftWidth;
	private int mLineLeftHeight;
	
	public ImageView mLineRight;
	private Rect mLineRightRect;
	private int mLineRightWidth;
	private int mLineRightHeight;
	
	public ImageView mLineMid;
	private Rect mLineMidRect;
	private int mLineMidWidth;
	private int mLineMidHeight;
	
	private int mPadding;
	private int mViewHeight;
	
	public HomeDivideView(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.home_divide_view, this);
		mLineLeft = (ImageView)findViewById(R.id.line_left);
		mLineRight = (ImageView)findViewById(R.id.line_right);
		mLineMid = (ImageView)findViewById(R.id.line_mid);
	}
	
	public HomeDivideView(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.home_divide_view, this);
		mLineLeft = (ImageView)findViewById(R.id.line_left);
		mLineRight = (ImageView)findViewById(R.id.line_right);
		mLineMid = (ImageView)findViewById(R.id.line_mid);
	}
	
	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		mLineMid.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mLineMidWidth = mLineMid.getMeasuredWidth();
		mLineMidHeight = mLineMid.getMeasuredHeight();
		
		// side lines split the width left over by the middle piece and the padding
		mLineLeftWidth = (mScreenWidth - mLineMidWidth-2*mPadding)/2;
		// For a 1080 px screen, a 200 px middle and 20 px padding, the width above is
		// (1080-200-40)/2 = 420 px for each side; an odd remainder is dropped, which leaves the
		// right margin one pixel wider.
		mLineLeft.measure(
				MeasureSpec.makeMeasureSpec(
						mLineLeftWidth,MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		// Only the left line is measured; the right line copies its width and height.
		mLineLeftHeight = mLineLeft.getMeasuredHeight();
		
		mLineRightWidth = mLineLeftWidth;
		mLineRightHeight = mLineLeftHeight;
		
		mViewHeight = mLineMidHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mLineLeft.measure(MeasureSpec.makeMeasureSpec(
				mLineLeftWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mLineLeftHeight,
				MeasureSpec.EXACTLY));
		mLineRight.measure(MeasureSpec.makeMeasureSpec(
				mLineRightWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mLineRightHeight,
				MeasureSpec.EXACTLY));
		mLineMid.measure(MeasureSpec.makeMeasureSpec(
				mLineMidWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mLineMidHeight,
				MeasureSpec.EXACTLY));
		// The divider takes the full screen width and the middle piece's height regardless of the
		// specs offered.
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mLineLeftRect = new Rect();
		mLineRightRect = new Rect();
		mLineMidRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mLineLeftRect.left = mPadding;
		// This centers the side line on the middle piece, so a 10 px line in a 40 px view starts
		// at 15.
		mLineLeftRect.top = (mViewHeight - mLineLeftHeight)/2;
		mLineLeftRect.right = mLineLeftRect.left + mLineLeftWidth;;
		mLineLeftRect.bottom = mLineLeftRect.top + mLineLeftHeight;
		
		
		// The pieces chain left to right with no gaps: with the numbers above, left runs 20 to
		// 440, middle 440 to 640, and right 640 to 1060.
		mLineMidRect.left = mLineLeftRect.right;
		mLineMidRect.right = mLineMidRect.left + mLineMidWidth;
		mLineMidRect.top = 0;
		mLineMidRect.bottom = mLineMidHeight;
		
		mLineRightRect.left = mLineMidRect.right;
		mLineRightRect.right = mLineRightRect.left + mLineRightWidth;
		mLineRightRect.top = mLineLeftRect.top;
		mLineRightRect.bottom = mLineLeftRect.bottom;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mLineLeft.layout(mLineLeftRect.left, mLineLeftRect.top, mLineLeftRect.right, mLineLeftRect.bottom);
		mLineRight.layout(mLineRightRect.left, mLineRightRect.top, mLineRightRect.right, mLineRightRect.bottom);
		mLineMid.layout(mLineMidRect.left, mLineMidRect.top, mLineMidRect.right, mLineMidRect.bottom);
	}

	@Override
	public void createChildViews(Context context) {
		mLineLeft = new ImageView(context);
		mLineRight = new ImageView(context);
		mLineMid = new ImageView(context);
	}

	@Override
	public void initChildViews(Context context) {
		
	}

	@Override
	public void addChildViews() {
		addView(mLineLeft);
		addView(mLineRight);
		addView(mLineMid);
	}
	
	
	
}
