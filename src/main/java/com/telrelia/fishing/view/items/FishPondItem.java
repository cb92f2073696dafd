/*
 * Lays out a fixed-height list row by hand: an image on the left, a text column in the middle and
 * an arrow on the right. The text column holds a type label and title on the first line, then
 * content, then rating, state and distance on one line. initMeasureParameters reads dimensions and
 * measures each child once to fix its size. onMeasure re-measures the children at those cached
 * sizes, and initLayoutRects turns the sizes into rectangles that onLayout applies. The
 * constructor must run first, then initMeasureParameters before onMeasure, and createLayoutRects
 * before initLayoutRects and onLayout, because each step reads fields the earlier one sets.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.TXRatingBar;

public class FishPondItem extends ManualViewGroup {
	private int mPadding;
	private int mImgWidth, mImgHeight;
	private int mTypeWidth, mTypeHeight;
	private int mTitleWidth, mTitleHeight;
	private int mRateWidth, mRateHeight;
	private int mContentWidth, mContentHeight;
	private int mStateWidth, mStateHeight;
	private int mDistenceWidth, mDistenceHeight;
	private int mArrowWidth, mArrowHeight;
	private int mViewHeight;

	public ImageView mImg;
	public TextView mType;
	public TextView mTitle;
	public TextView mContent;
	public TXRatingBar mRate;
	public TextView mState;
	public TextView mDistance;
	public ImageView mArrow;

	private Rect mImgRect;
	private Rect mTypeRect;
	private Rect mTitleRect;
	private Rect mContentRect;
	private Rect mRateRect;
	private Rect mStateRect;
	private Rect mDistenceRect;
	private Rect mArrowRect;

	public FishPondItem(Context context) {
		super(context);
		// Inflating into this group attaches the layout's views as children, so the findViewById
		// calls below find them; each cast assumes the matching view type in fish_pond_item.
		LayoutInflater.from(context).inflate(R.layout.fish_pond_item, this);

		mImg = (ImageView) this.findViewById(R.id.img);
		mType = (TextView) this.findViewById(R.id.type);
		mTitle = (TextView) this.findViewById(R.id.title);
		mContent = (TextView) this.findViewById(R.id.content);
		mRate = (TXRatingBar) this.findViewById(R.id.rate);
		mState = (TextView) this.findViewById(R.id.state);
		mDistance = (TextView) this.findViewById(R.id.distance);
		mArrow = (ImageView) this.findViewById(R.id.arrow);
	}

	@Override
	public void initMeasureParameters() {
		mPadding = this.getResources().getDimensionPixelSize(
				R.dimen.padding_large);

		mImgWidth = this.getResources().getDimensionPixelSize(
				R.dimen.item_img_width);
		mImgHeight = this.getResources().getDimensionPixelSize(
				R.dimen.item_img_height);

		// The arrow spans the full image height and may be at most as wide as the image; its
		// measured width then narrows the text column.
		mArrowHeight = mImgHeight;
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();

		// The type label is measured at its natural width so that the title gets whatever width is
		// left.
		mType.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST));
		mTypeWidth = mType.getMeasuredWidth();
		mTypeHeight = mType.getMeasuredHeight();

		// The title takes the rest of the row. With screen 1080, padding 20, image 200, arrow 40
		// and type 60 this is 1080 - 80 - 200 - 40 - 60 = 700. The four paddings are the left
		// margin, the image gap, the arrow gap and the right margin; type and title touch.
		mTitleWidth = mScreenWidth - 4 * mPadding - mImgWidth - mArrowWidth
				- mTypeWidth;
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST));
		mTitleHeight = mTitle.getMeasuredHeight();

		// The rating bar is capped at half the text column (760 / 2 = 380 in the example) and at
		// half of the image height less one padding.
		mRate.measure(MeasureSpec.makeMeasureSpec(
				(mScreenWidth - 4 * mPadding - mImgWidth - mArrowWidth) / 2,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				(mImgHeight - mPadding) / 2, MeasureSpec.AT_MOST));
		mRateWidth = mRate.getMeasuredWidth();
		mRateHeight = mRate.getMeasuredHeight();

		// Content takes the full column width and only the height left after title, rating and two
		// paddings: with image 200, title 40, rating 30 and padding 20 that is 200 - 40 - 30 - 40
		// = 90.
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - 4 * mPadding
						- mImgWidth - mArrowWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight - mTitleHeight - mRateHeight
						- 2 * mPadding, MeasureSpec.AT_MOST));
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();

		mStateWidth = (mScreenWidth - 4 * mPadding - mImgWidth - mArrowWidth) / 2;
		mState.measure(
				MeasureSpec.makeMeasureSpec(mStateWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec((mImgHeight - mPadding) / 2,
						MeasureSpec.AT_MOST));
		mStateWidth = mState.getMeasuredWidth();
		mStateHeight = mState.getMeasuredHeight();

		// Distance gets the rest of the text column after rating, state and two paddings. It is as
		// tall as the state text so the two share a line.
		mDistenceWidth = mScreenWidth - 6 * mPadding - mImgWidth - mArrowWidth
				- mStateWidth - mRateWidth;
		mDistenceHeight = mStateHeight;

		// The row is the image plus one padding above and below, e.g. 200 + 40 = 240.
		mViewHeight = mImgHeight + 2 * mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Each child is re-measured EXACTLY at the size cached in initMeasureParameters, so
		// children keep those sizes whatever specs the parent passes; the distance text is
		// measured only here.
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));

		mType.measure(
				MeasureSpec.makeMeasureSpec(mTypeWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mTypeHeight, MeasureSpec.EXACTLY));

		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));

		mContent.measure(MeasureSpec.makeMeasureSpec(mContentWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mContentHeight, MeasureSpec.EXACTLY));

		mRate.measure(
				MeasureSpec.makeMeasureSpec(mRateWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mRateHeight, MeasureSpec.EXACTLY));

		mState.measure(
				MeasureSpec.makeMeasureSpec(mStateWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mStateHeight, MeasureSpec.EXACTLY));

		mDistance.measure(MeasureSpec.makeMeasureSpec(mDistenceWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mDistenceHeight, MeasureSpec.EXACTLY));

		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));

		// The row reports screen width by the fixed row height and does not follow the incoming
		// specs.
		this.setMeasuredDimension(mScreenWidth, mViewHeight);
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

	@Override
	public void createLayoutRects() {
		// The rects are allocated here once and only have their fields overwritten in
		// initLayoutRects.
		mImgRect = new Rect();
		mTypeRect = new Rect();
		mTitleRect = new Rect();
		mContentRect = new Rect();
		mRateRect = new Rect();
		mStateRect = new Rect();
		mDistenceRect = new Rect();
		mArrowRect = new Rect();
	}
	
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// Coordinates are relative to this row; the l, t, r and b arguments are not read.
		mImgRect.left = mPadding;
		mImgRect.top = mPadding;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.bottom = mImgRect.top + mImgHeight;

		mTypeRect.left = mImgRect.right + mPadding;
		mTypeRect.top = mImgRect.top;
		mTypeRect.right = mTypeRect.left + mTypeWidth;
		mTypeRect.bottom = mTypeRect.top + mTypeHeight;

		// The title starts right at the type's right edge with no gap, and takes the type's top
		// and its own measured height.
		mTitleRect.left = mTypeRect.right;
		mTitleRect.top = mTypeRect.top;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;

		// The rating sits one padding above the image bottom. In the example the image spans 20 to
		// 220, so the rating spans 170 to 200, and content runs from 60 + 20 = 80 to 170, just
		// touching it.
		mRateRect.left = mTypeRect.left;
		mRateRect.right = mRateRect.left + mRateWidth;
		mRateRect.bottom = mImgRect.bottom - mPadding;
		mRateRect.top = mRateRect.bottom - mRateHeight;

		mStateRect.left = mRateRect.right + mPadding;
		mStateRect.right = mStateRect.left + mStateWidth;
		// This centres the state on the rating: state 40 and rating 30 give top 170 - 5 = 165, so
		// both are centred on 185. Integer division drops half a pixel when the height difference
		// is odd.
		mStateRect.top = mRateRect.top - (mStateHeight - mRateHeight) / 2;
		mStateRect.bottom = mStateRect.top + mStateHeight;

		mContentRect.left = mTypeRect.left;
		mContentRect.right = mContentRect.left + mContentWidth;
		// Content starts one padding below the title, at the title's measured height.
		mContentRect.top = mTitleRect.bottom + mPadding;
		mContentRect.bottom = mContentRect.top + mContentHeight;

		// With the measured widths the distance ends where the title does: left is 240 + rating +
		// 20 + state + 20, and width is 720 - state - rating, so the right edge is 1000.
		mDistenceRect.left = mStateRect.right + mPadding;
		mDistenceRect.right = mDistenceRect.left + mDistenceWidth;
		mDistenceRect.top = mStateRect.top;
		mDistenceRect.bottom = mStateRect.bottom;

		// In the example the arrow spans 1020 to 1060, leaving the 20 padding at the right edge of
		// a 1080 screen.
		mArrowRect.left = mTitleRect.right + mPadding;
		mArrowRect.top = mPadding;
		mArrowRect.right = mArrowRect.left + mArrowWidth;
		mArrowRect.bottom = mArrowRect.top + mArrowHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right,
				mImgRect.bottom);

		mType.layout(mTypeRect.left, mTypeRect.top, mTypeRect.right,
				mTypeRect.bottom);

		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);

		mContent.layout(mContentRect.left, mContentRect.top,
				mContentRect.right, mContentRect.bottom);

		mRate.layout(mRateRect.left, mRateRect.top, mRateRect.right,
				mRateRect.bottom);

		mState.layout(mStateRect.left, mStateRect.top, mStateRect.right,
				mStateRect.bottom);
		
		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);

		mDistance.layout(mDistenceRect.left, mDistenceRect.top, mDistenceRect.right, mDistenceRect.bottom);

	}
}
