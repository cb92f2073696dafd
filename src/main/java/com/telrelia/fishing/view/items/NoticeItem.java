/*
 * Lays out one notice card by hand: a background image inset one padding from each side, with a
 * date at its top-right and a title above content text inside it. The constructor inflates the
 * children. initMeasureParameters measures the date, title and content once and derives the
 * background and row heights from them, and onMeasure reapplies the cached sizes as exact specs.
 * initLayoutRects computes the rectangles, and onLayout places the children in them.
 * initMeasureParameters must run before onMeasure and initLayoutRects, and createLayoutRects
 * before initLayoutRects.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class NoticeItem extends ManualViewGroup{
	/**
	 * Positions in this view's coordinates; createLayoutRects allocates them and initLayoutRects
	 * fills them for onLayout.
	 */
	private Rect mBgRect;
	private Rect mDateRect;
	private Rect mTitleRect;
	private Rect mContentRect;
	/**
	 * Public for callers to fill; the constructor's casts require the inflated layout to hold
	 * these ids with these view types.
	 */
	public ImageView mBg;
	public ImageView mMark;
	public TextView mDate;
	public TextView mTitle;
	public TextView mContent;
	
	private int mPadding;
	private int mBgWidth;
	private int mBgHeight;
	private int mMarkWidth;
	private int mMarkHeight;
	private int mDateWidth;
	private int mDateHeight;
	private int mTitleWidth;
	private int mTitleHeight;
	private int mContentWidth;
	private int mContentHeight;	
	private int mViewHeight;
	
	public NoticeItem(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.notice_item, this);
		mBg = (ImageView)findViewById(R.id.bg);
		mMark = (ImageView)findViewById(R.id.mark);
		mDate = (TextView)findViewById(R.id.date);
		mTitle = (TextView)findViewById(R.id.title);
		mContent = (TextView)findViewById(R.id.content);	
	}

	@Override
	public void initMeasureParameters() {
		mPadding = this.getResources().getDimensionPixelSize(R.dimen.padding_large);
		// The background spans the screen minus one padding on each side.
		mBgWidth = mScreenWidth-2*mPadding;
		mMark.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		
		mDate.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mDateWidth = mDate.getMeasuredWidth();
		mDateHeight = mDate.getMeasuredHeight();
		
		// Title and content are bounded to the screen minus four paddings: one outside the
		// background and one inside it, on each side.
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth-4*mPadding, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mTitleWidth = mTitle.getMeasuredWidth();
		mTitleHeight = mTitle.getMeasuredHeight();
		
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth-4*mPadding, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();
		
		// The background holds title and content with one padding above, between and below them;
		// with padding 16, title 40 and content 60, it is 148 high and the row is 164.
		mBgHeight = mTitleHeight+mContentHeight+3*mPadding;
		mViewHeight = mBgHeight+mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming specs are not used: the children get their cached sizes exactly, and the
		// row is screen width by mViewHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mBg.measure(
				MeasureSpec.makeMeasureSpec(mBgWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mBgHeight, MeasureSpec.EXACTLY));
		mMark.measure(
				MeasureSpec.makeMeasureSpec(mMarkWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mMarkHeight, MeasureSpec.EXACTLY));
		
		mDate.measure(
				MeasureSpec.makeMeasureSpec(mDateWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mDateHeight, MeasureSpec.EXACTLY));
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));		
		this.setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createChildViews(Context context) {
		
	}

	@Override
	public void initChildViews(Context context) {		
		// The mark starts hidden.
		mMark.setVisibility(View.GONE);
	}

	@Override
	public void addChildViews() {		
		
	}

	@Override
	public void createLayoutRects() {
		mBgRect = new Rect();
		mDateRect = new Rect();
		mTitleRect = new Rect();	
		mContentRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The background starts half a padding from the top, and the other half is left below it
		// within the row height; with padding 16, it spans 8 to 156 in a 164-pixel row.
		mBgRect.left = mPadding;
		mBgRect.right = mBgRect.left + mBgWidth;
		mBgRect.top = mPadding/2;
		mBgRect.bottom = mBgRect.top + mBgHeight;
		
		// The date sits one padding inside the background's right edge, aligned with the
		// background's top.
		mDateRect.right = mScreenWidth - 2*mPadding;
		mDateRect.left = mDateRect.right - mDateWidth;
		mDateRect.top = mPadding/2;
		mDateRect.bottom = mDateRect.top + mDateHeight;
		
		// The title is one padding inside the background on the left and top; integer division
		// makes padding 15 give a left of 30 and a top of 22.
		mTitleRect.left = 2*mPadding;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.top = mPadding*3/2;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
		
		mContentRect.left = mTitleRect.left;
		mContentRect.right = mContentRect.left + mContentWidth;
		// Content follows one padding under the title and leaves one padding above the
		// background's bottom; with padding 16, title 40 and content 60, it spans 80 to 140
		// against a background bottom of 156.
		mContentRect.top = mTitleRect.bottom+mPadding;
		mContentRect.bottom = mContentRect.top + mContentHeight;	
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come from the precomputed rects; l, t, r and b are not read.
		super.onLayout(changed, l, t, r, b);
		mBg.layout(mBgRect.left, mBgRect.top, mBgRect.right, mBgRect.bottom);		
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right, mDateRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
		mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.bottom);
	}

}
