/*
 * A fixed-size row for a diary detail screen, with an image on the left, a user line and content
 * text across the top, a date line under the user line, a title in the lower half and an arrow at
 * the right edge. The children come from an inflated layout, and this class sizes and places them
 * by hand. initMeasureParameters derives the sizes, onMeasure applies them as exact specs, and
 * initLayoutRects turns them into rects that onLayout hands to each child.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class DiaryDetailInstroItem extends ManualViewGroup {
	public ImageView mImg, mArrow;
	public TextView mTitle, mUser, mContent, mDate;

	/**
	 * Pixel sizes set in initMeasureParameters; until it runs they are all zero, and onMeasure and
	 * initLayoutRects would work with zero sizes.
	 */
	private int mPadding, mArrowHeight, mArrowWidth, mImgWidth, mImgHeight,
			mContentWidth, mContentHeight, mTitleWidth, mTitleHeight,
			mUserWidth, mUserHeight, mDateWidth, mDateHeight, mViewHeight;

	/**
	 * Child bounds in this view's coordinates; createLayoutRects must allocate them before
	 * initLayoutRects writes into them.
	 */
	private Rect mContentRect, mDateRect, mUserRect, mTitleRect, mImgRect,
			mArrowRect;

	public DiaryDetailInstroItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.diary_detail_info_intro,
				this);
		mImg = (ImageView) findViewById(R.id.img);
		mTitle = (TextView) findViewById(R.id.get);
		mUser = (TextView) findViewById(R.id.user);
		mContent = (TextView) findViewById(R.id.area);
		mDate = (TextView) findViewById(R.id.date);
		mArrow = (ImageView) findViewById(R.id.arrow);
	
	}

	public DiaryDetailInstroItem(Context context) {
		this(context, null);
	}

	@Override
	public void addChildViews() {

	}

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
		mImgHeight = getResources()
				.getDimensionPixelSize(R.dimen.item_img_height);

		mArrowHeight = mImgHeight;
		// The arrow is measured here because the title width below needs its width: AT_MOST lets
		// the arrow take its own width, capped at mImgWidth, while its height is forced to the
		// image height.
		mArrow.measure(MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mArrowHeight , MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();

		// Three paddings are removed: left edge, gap after the image, right edge. The arrow width
		// is removed too, so the title ends where the arrow begins.
		mTitleWidth = mScreenWidth - 3 * mPadding - mImgWidth - mArrowWidth;
		// The image height is split into half for the title and a quarter each for user, date and
		// content, so a 160 px image gives an 80 px title and 40 px lines.
		mTitleHeight = mImgHeight / 2;

		mUserWidth = mImgWidth;
		mUserHeight = mImgHeight / 4;

		mDateWidth = mScreenWidth - mImgWidth - 4 * mPadding;
		mDateHeight = mImgHeight / 4;

		mContentWidth = mScreenWidth - mImgWidth - mUserWidth - 5 * mPadding;
		mContentHeight = mImgHeight / 4;
		
		// One padding above and one below the image, so a 160 px image with 20 px padding gives a
		// 200 px row.
		mViewHeight = mImgHeight + 2 * mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// setMeasuredDimension at the end replaces what super.onMeasure set, so the incoming specs
		// never change this row's size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
		mUser.measure(
				MeasureSpec.makeMeasureSpec(mUserWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mUserHeight, MeasureSpec.EXACTLY));
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
		mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDateHeight, MeasureSpec.EXACTLY));

		mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth ,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
		
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createChildViews(Context context) {

	}

	@Override
	public void initChildViews(Context context) {

	}

	@Override
	public void createLayoutRects() {
		mImgRect = new Rect();
		mTitleRect = new Rect();
		mUserRect = new Rect();
		mContentRect = new Rect();
		mDateRect = new Rect();
		mArrowRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mImgRect.left = mPadding;
		mImgRect.top = mPadding;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.bottom = mImgRect.top + mImgHeight;

		// The title is bottom-aligned with the image. With padding 20 and a 160 px image, the user
		// line spans y 20–60, the date 60–100 and the title 100–180.
		mTitleRect.left = mImgRect.right + mPadding;
		mTitleRect.bottom = mImgRect.bottom;
		mTitleRect.top = mTitleRect.bottom - mTitleHeight;
		mTitleRect.right = mTitleRect.left + mTitleWidth;

		mUserRect.left = mTitleRect.left;
		mUserRect.right = mUserRect.left + mUserWidth;
		mUserRect.top = mPadding;
		mUserRect.bottom = mUserRect.top + mUserHeight;

		mDateRect.left = mTitleRect.left;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.top = mUserRect.bottom;
		mDateRect.bottom = mDateRect.top + mDateHeight;

		mContentRect.left = mUserRect.right + mPadding;
		mContentRect.right = mContentRect.left + mContentWidth;
		mContentRect.top = mImgRect.top;
		mContentRect.bottom = mContentRect.top + mContentHeight;
		
		// The arrow is anchored from the right, one padding inside mScreenWidth, and spans the
		// full image height.
		mArrowRect.right = mScreenWidth - mPadding;
		mArrowRect.left = mArrowRect.right - mArrowWidth;
		mArrowRect.top = mImgRect.top;
		mArrowRect.bottom = mImgRect.bottom;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right,
				mImgRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);
		mUser.layout(mUserRect.left, mUserRect.top, mUserRect.right,
				mUserRect.bottom);
		mContent.layout(mContentRect.left, mContentRect.top,
				mContentRect.right, mContentRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right,
				mDateRect.bottom);
		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right,
				mArrowRect.bottom);
		
	}

}
