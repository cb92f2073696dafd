/*
 * A fixed-size diary list row, with an image on the left, a small square icon at the row's origin,
 * a text column and an arrow at the right. The text column holds the title, then the user and date
 * side by side, then the content. The children come from an inflated layout and are sized and
 * placed by hand. initMeasureParameters computes the sizes, partly by measuring the arrow and user
 * views, and onMeasure applies them as exact specs. initLayoutRects fills the rects that onLayout
 * passes to the children.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class DiaryListItem extends ManualViewGroup {

	public ImageView mImg, mArrow, mIcon;
	public TextView mTitle, mUser, mContent, mDate;

	private int mPadding, mArrowHeight, mArrowWidth, mIconHeight, mIconWidth,
			mImgHeight, mImgWidth, mContentWidth, mContentHeight, mTitleWidth,
			mTitleHeight, mUserWidth, mUserHeight, mDateWidth, mDateHeight,
			mViewHeight;

	private Rect mContentRect, mDateRect, mUserRect, mTitleRect, mImgRect,
			mArrowRect, mIconRect;

	public DiaryListItem(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.diary_list_item, this);
		mImg = (ImageView) findViewById(R.id.img);
		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.title);
		mUser = (TextView) findViewById(R.id.user);
		mContent = (TextView) findViewById(R.id.content);
		mDate = (TextView) findViewById(R.id.date);
		mArrow = (ImageView) findViewById(R.id.arrow);
	}

	@Override
	public void addChildViews() {

	}

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		mImgWidth = getResources()
				.getDimensionPixelSize(R.dimen.item_img_width);
		mImgHeight = getResources().getDimensionPixelSize(
				R.dimen.item_img_height);

		// The icon is a square one third of the image width; with integer division, a 200 px image
		// gives a 66 px icon.
		mIconWidth = mImgWidth / 3;
		mIconHeight = mIconWidth;

		mArrowHeight = mImgHeight;
		mArrow.measure(MeasureSpec.makeMeasureSpec(mImgWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				mArrowHeight, MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();

		// Four paddings are removed: the left edge, after the image, between the title and the
		// arrow, and the right edge. For example, screen 720, padding 20, image 200 and arrow 30
		// leave a 410 px title.
		mTitleWidth = mScreenWidth - 4 * mPadding - mImgWidth - mArrowWidth;
		mTitleHeight = mImgHeight / 2;

		// The user view is measured against whatever text it holds now, up to mImgWidth wide. Text
		// set later keeps the old mUserWidth until this method runs again.
		mUser.measure(MeasureSpec.makeMeasureSpec(mImgWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.mImgHeight / 4,
				MeasureSpec.EXACTLY));
		mUserWidth = mUser.getMeasuredWidth();
		mUserHeight = mImgHeight / 4;

		// The date takes what the user name leaves of the title width, so user plus date always
		// span exactly the title width.
		mDateWidth = mTitleWidth - mUserWidth;
		mDateHeight = mImgHeight / 4;

		mContentWidth = mTitleWidth;
		mContentHeight = mImgHeight / 4;
		
		mViewHeight = mImgHeight + 2 * mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// setMeasuredDimension at the end overrides super.onMeasure, so the row is always
		// mScreenWidth by mViewHeight, whatever specs arrive.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY));
		mIcon.measure(
				MeasureSpec.makeMeasureSpec(mIconWidth, MeasureSpec.EXACTLY),
				MeasureSpec
						.makeMeasureSpec(mIconHeight, MeasureSpec.EXACTLY));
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
		mIconRect = new Rect();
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

		// The icon is pinned at the row's own origin, not inside the padding, so it overlaps the
		// image's top-left corner when it is wider than mPadding.
		mIconRect.left = 0;
		mIconRect.right = mIconRect.left + mIconWidth;
		mIconRect.top = 0;
		mIconRect.bottom = mIconRect.top + mIconHeight;

		mTitleRect.left = mImgRect.right + mPadding;
		mTitleRect.top = mImgRect.top;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;

		mUserRect.left = mTitleRect.left;
		mUserRect.right = mUserRect.left + mUserWidth;
		// The rows stack down the text column: the title takes half the image height, user and
		// date a quarter, and the content the last quarter. With a 160 px image and 20 px padding,
		// these give y 20–100, 100–140 and 140–180, ending level with the image bottom.
		mUserRect.top = mTitleRect.bottom;
		mUserRect.bottom = mUserRect.top + mUserHeight;

		mDateRect.left = mUserRect.right;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.top = mUserRect.top;
		mDateRect.bottom = mUserRect.bottom;

		mContentRect.left = mTitleRect.left;
		mContentRect.right = mTitleRect.right;
		mContentRect.top = mDateRect.bottom;
		mContentRect.bottom = mContentRect.top + mContentHeight;

		// The arrow follows the title after one padding gap; by the title width formula, its right
		// edge lands one padding inside mScreenWidth.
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
		mIcon.layout(mIconRect.left, mIconRect.top, mIconRect.right,
				mIconRect.bottom);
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
