/*
 * Lays out one video list row by hand, with a thumbnail on the left, a text block in the middle
 * and an arrow on the right. initMeasureParameters derives every child size from dimension
 * resources, the screen width and the arrow's measured width. onMeasure forces the children to
 * those sizes, initLayoutRects places them, and onLayout applies the rectangles. The text block is
 * a grid whose three rows take a half, a quarter and a quarter of the thumbnail height.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class VideoListItem extends ManualViewGroup {

	public VideoListItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_list_item, this);
		mImg = (ImageView) findViewById(R.id.img);
		mTitle = (TextView) findViewById(R.id.title);
		mNickname = (TextView) findViewById(R.id.nickname);
		mDate = (TextView) findViewById(R.id.date);
		mPlayCount = (TextView) findViewById(R.id.play_count);
		mCommentCount = (TextView) findViewById(R.id.comment_count);
		mArrow = (ImageView) findViewById(R.id.arrow);
	}

	public ImageView mImg;
	public TextView mTitle;
	public TextView mNickname;
	public TextView mDate;
	public TextView mPlayCount;
	public TextView mCommentCount;
	public ImageView mArrow;

	private int mImgWidth;
	private int mImgHeight;
	private Rect mImgRect;

	private int mTitleWidth;
	private int mTitleHeight;
	private Rect mTitleRect;

	private int mNicknameWidth;
	private int mNicknameHeight;
	private Rect mNicknameRect;

	private int mDateWidth;
	private int mDateHeight;
	private Rect mDateRect;

	private int mPlayCountWidth;
	private int mPlayCountHeight;
	private Rect mPlayCountRect;

	private int mCommentCountWidth;
	private int mCommentCountHeight;
	private Rect mCommentCountRect;

	private int mArrowWidth;
	private int mArrowHeight;
	private Rect mArrowRect;

	private int mPadding;
	private int mViewHeight;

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
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);

		mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
		mImgHeight = getResources()
				.getDimensionPixelSize(R.dimen.item_img_height);

		// The arrow is as tall as the thumbnail and at most as wide; its measured width is then
		// taken out of the text column.
		mArrowHeight = mImgHeight;
		mArrow.measure(MeasureSpec.makeMeasureSpec(mImgWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mArrowHeight,
				MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();

		// Four paddings are removed: left of the image, image to text, text to arrow, and right of
		// the arrow. Example: 720 - 64 - 200 - 30 = 426 px.
		mTitleWidth = mScreenWidth - mPadding * 4 - mImgWidth - mArrowWidth;
		// With a 120 px image the rows are 60, 30 and 30 px, adding up to the image height.
		mTitleHeight = mImgHeight / 2;

		mNicknameWidth = mTitleWidth / 2;
		mNicknameHeight = mImgHeight / 4;

		// Taking the remainder keeps nickname plus date equal to the title width even when it is
		// odd: 427 splits into 213 and 214.
		mDateWidth = mTitleWidth - mNicknameWidth;
		mDateHeight = mImgHeight / 4;

		// Play and comment counts each take a fifth of the column, e.g. 85 px of 426, leaving the
		// rest of the third row empty.
		mPlayCountWidth = mTitleWidth / 5;
		mPlayCountHeight = mDateHeight;

		mCommentCountWidth = mTitleWidth / 5;
		mCommentCountHeight = mDateHeight;

		// The row is the thumbnail plus one padding above and below.
		mViewHeight = mImgHeight + mPadding * 2;
	}

	/**
	 * Children get exactly the sizes cached by initMeasureParameters, which must have run first.
	 * The row takes the screen width whatever the parent offered.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mImg.measure(MeasureSpec.makeMeasureSpec(mImgWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mImgHeight,
				MeasureSpec.EXACTLY));
		mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTitleHeight,
				MeasureSpec.EXACTLY));
		mNickname.measure(MeasureSpec.makeMeasureSpec(mNicknameWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mNicknameHeight, MeasureSpec.EXACTLY));
		mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDateHeight,
				MeasureSpec.EXACTLY));
		mPlayCount.measure(MeasureSpec.makeMeasureSpec(mPlayCountWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mPlayCountHeight, MeasureSpec.EXACTLY));
		mCommentCount.measure(MeasureSpec.makeMeasureSpec(mCommentCountWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mCommentCountHeight, MeasureSpec.EXACTLY));
		mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mArrowHeight,
				MeasureSpec.EXACTLY));

		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	/**
	 * initLayoutRects only rewrites edges of these objects, so this must run before it.
	 */
	@Override
	public void createLayoutRects() {
		mImgRect = new Rect();
		mTitleRect = new Rect();
		mNicknameRect = new Rect();
		mDateRect = new Rect();
		mPlayCountRect = new Rect();
		mCommentCountRect = new Rect();
		mArrowRect = new Rect();
	}

	/**
	 * Coordinates are relative to this view; l, t, r and b are unused.
	 */
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mImgRect.left = mPadding;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.top = mPadding;
		mImgRect.bottom = mImgRect.top + mImgHeight;

		mTitleRect.left = mImgRect.right + mPadding;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.top = mImgRect.top;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;

		mNicknameRect.left = mTitleRect.left;
		mNicknameRect.right = mNicknameRect.left + mNicknameWidth;
		mNicknameRect.top = mTitleRect.bottom;
		mNicknameRect.bottom = mNicknameRect.top + mNicknameHeight;

		// The date begins where the nickname ends, on the second row.
		mDateRect.left = mNicknameRect.right;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.top = mTitleRect.bottom;
		mDateRect.bottom = mDateRect.top + mDateHeight;

		mPlayCountRect.left = mTitleRect.left;
		mPlayCountRect.right = mPlayCountRect.left + mPlayCountWidth;
		mPlayCountRect.top = mDateRect.bottom;
		mPlayCountRect.bottom = mPlayCountRect.top + mPlayCountHeight;

		// The comment count follows the play count on the third row, which starts at the date's
		// bottom.
		mCommentCountRect.left = mPlayCountRect.right;
		mCommentCountRect.right = mCommentCountRect.left + mCommentCountWidth;
		mCommentCountRect.top = mDateRect.bottom;
		mCommentCountRect.bottom = mCommentCountRect.top + mCommentCountHeight;

		// The arrow starts one padding right of the text block and is top-aligned with the
		// thumbnail.
		mArrowRect.left = mTitleRect.right + mPadding;
		mArrowRect.right = mArrowRect.left + mArrowWidth;
		mArrowRect.top = mPadding;
		mArrowRect.bottom = mArrowRect.top + mArrowHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);
		mNickname.layout(mNicknameRect.left, mNicknameRect.top,
				mNicknameRect.right, mNicknameRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right,
				mDateRect.bottom);
		mPlayCount.layout(mPlayCountRect.left, mPlayCountRect.top,
				mPlayCountRect.right, mPlayCountRect.bottom);
		mCommentCount.layout(mCommentCountRect.left, mCommentCountRect.top,
				mCommentCountRect.right, mCommentCountRect.bottom);
		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right,
				mArrowRect.bottom);
	}

}
