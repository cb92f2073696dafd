/*
 * Lays out a fixed-height list row by hand: an image on the left, an arrow on the right and a text
 * column with the title at the top and content at the bottom. Between title and content sit the
 * rating and the distance on one line. initMeasureParameters measures each child once and caches
 * the sizes, onMeasure re-measures the children exactly at them, and initLayoutRects builds the
 * rectangles that onLayout applies. initMeasureParameters must run after the constructor and
 * before onMeasure, and createLayoutRects must run before initLayoutRects.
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

public class FishingShopItem extends ManualViewGroup {
	private int mPadding;
	private int mImgWidth, mImgHeight;
	private int mRateWidth, mRateHeight;
	private int mTitleWidth, mTitleHeight;
	private int mDistanceWidth, mDistanceHeight;
	private int mContentWidth, mContentHeight;
	private int mArrowWidth, mArrowHeight;
	private int mViewHeight;

	public ImageView mImg;
	public TextView mTitle;
	public TXRatingBar mRate;
	public TextView mDistance;
	public TextView mContent;
	public ImageView mArrow;

	private Rect mImgRect;
	private Rect mTitleRect;
	private Rect mRateRect;
	private Rect mDistanceRect;
	private Rect mContentRect;
	private Rect mArrowRect;

	public FishingShopItem(Context context) {
		super(context);
		// Inflating into this group attaches fish_shop_item's views as children; each cast below
		// assumes that view type in the layout.
		LayoutInflater.from(context).inflate(R.layout.fish_shop_item, this);

		mImg = (ImageView) this.findViewById(R.id.img);
		mTitle = (TextView) this.findViewById(R.id.title);
		mRate = (TXRatingBar) this.findViewById(R.id.rate);
		mDistance = (TextView) this.findViewById(R.id.distance);
		mContent = (TextView) this.findViewById(R.id.content);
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

		// The arrow is as tall as the image and at most as wide; its measured width shrinks the
		// text column.
		mArrowHeight = mImgHeight;
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();

		// With no type label the title gets the whole column: screen 1080, padding 20, image 200
		// and arrow 40 give 1080 - 80 - 200 - 40 = 760.
		mTitleWidth = mScreenWidth - 4 * mPadding - mImgWidth - mArrowWidth;
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST));
		mTitleHeight = mTitle.getMeasuredHeight();

		// The rating is capped at half of the image height less a padding, e.g. (200 - 20) / 2 =
		// 90.
		mRate.measure(MeasureSpec.makeMeasureSpec(mTitleWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				(mImgHeight - mPadding) / 2, MeasureSpec.AT_MOST));
		mRateWidth = mRate.getMeasuredWidth();
		mRateHeight = mRate.getMeasuredHeight();

		// The distance fills the column after the rating and one gap, so its right edge lines up
		// with the title's right edge.
		mDistanceWidth = mTitleWidth - mRateWidth - mPadding;
		// The height is only capped by the screen, so the distance text takes as many lines as it
		// needs at that fixed width.
		mDistance.measure(
				MeasureSpec.makeMeasureSpec(mDistanceWidth,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mScreenHeight,
						MeasureSpec.AT_MOST));
		mDistanceHeight = mDistance.getMeasuredHeight();

		// Content shares the rating's height cap, so content + padding + rating is at most 90 + 20
		// + 90 = 200, the image height, which keeps the stack inside the image's vertical span.
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((mImgHeight - mPadding) / 2,
						MeasureSpec.AT_MOST));
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();

		// The row is the image plus one padding above and below.
		mViewHeight = mImgHeight + 2 * mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The children are measured EXACTLY at the sizes cached in initMeasureParameters, so the
		// specs passed to onMeasure do not change their sizes.
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));

		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));

		mRate.measure(
				MeasureSpec.makeMeasureSpec(mRateWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mRateHeight, MeasureSpec.EXACTLY));

		mDistance.measure(
				MeasureSpec.makeMeasureSpec(mDistanceWidth,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDistanceHeight,
						MeasureSpec.EXACTLY));

		mContent.measure(
				MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));

		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));

		// The row reports screen width by its fixed height and does not follow the parent's specs.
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
		// These rects only have their fields overwritten by initLayoutRects, so they must exist
		// before it runs.
		mImgRect = new Rect();
		mTitleRect = new Rect();
		mRateRect = new Rect();
		mDistanceRect = new Rect();
		mContentRect = new Rect();
		mArrowRect = new Rect();
	}
	
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// Coordinates are relative to this row; the l, t, r and b arguments are not read.
		mImgRect.left = mPadding;
		mImgRect.top = mPadding;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.bottom = mImgRect.top + mImgHeight;

		mTitleRect.left = mImgRect.right + mPadding;
		mTitleRect.top = mImgRect.top;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;

		// Content is anchored to the image's bottom and grows upward, so the rating and distance
		// are placed from it, not from the title.
		mContentRect.left = mTitleRect.left;
		mContentRect.right = mContentRect.left + mContentWidth;
		mContentRect.bottom = mImgRect.bottom;
		mContentRect.top = mContentRect.bottom - mContentHeight;

		// The rating sits one padding above content: with content 90 tall and the image bottom at
		// 220, the rating bottom is 220 - 90 - 20 = 110.
		mRateRect.left = mTitleRect.left;
		mRateRect.right = mRateRect.left + mRateWidth;
		mRateRect.bottom = mContentRect.top - mPadding;
		mRateRect.top = mRateRect.bottom - mRateHeight;

		// The distance shares the rating's bottom edge, so texts of different heights stay
		// bottom-aligned with the bar.
		mDistanceRect.left = mRateRect.right + mPadding;
		mDistanceRect.right = mDistanceRect.left + mDistanceWidth;
		mDistanceRect.bottom = mRateRect.bottom;
		mDistanceRect.top = mDistanceRect.bottom - mDistanceHeight;

		// The title's right edge is 20 + 200 + 20 + 760 = 1000, so the arrow spans 1020 to 1060
		// and leaves the right padding.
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

		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);

		mRate.layout(mRateRect.left, mRateRect.top, mRateRect.right,
				mRateRect.bottom);
		
		mDistance.layout(mDistanceRect.left, mDistanceRect.top, mDistanceRect.right, mDistanceRect.bottom);

		mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.bottom);

		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);
	}
}
