/*
 * Lays out one comment row by hand: a square avatar at the left, a title with a date to its right
 * on the first line, and a description beneath the title. initMeasureParameters measures each text
 * child against width limits and stores the results plus the row height; onMeasure then
 * re-measures every child at exactly those sizes. createLayoutRects must run before
 * initLayoutRects, which turns the stored sizes into rectangles that onLayout hands to the
 * children.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class VideoCommentFloor extends ManualViewGroup {

	public UserHeaderView mHeader;
	public TextView mTitle;
	public TextView mDate;
	public TextView mDescription;

	public VideoCommentFloor(Context context) {
		super(context);
		LayoutInflater.from(context)
				.inflate(R.layout.video_comment_floor, this);
		mHeader = (UserHeaderView) findViewById(R.id.header);
		mTitle = (TextView) findViewById(R.id.title);
		mDate = (TextView) findViewById(R.id.date);
		mDescription = (TextView) findViewById(R.id.description);
	}

	private int mPadding;
	private int mDateHeight;
	private int mTitleHeight;
	private int mTitleWidth;
	private int mDateWidth;
	private int mDescriptionHeight;
	private int mDescriptionWidth;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private int mViewHeight;

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		// The avatar is a seventh of the screen width and square, e.g. 1080 px gives 154 px.
		mHeaderWidth = mScreenWidth / 7;
		mHeaderHeight = mHeaderWidth;
		// Title width is capped by the row minus the avatar and four paddings: left of the avatar,
		// before the title, before the date and at the right edge.
		mTitle.measure(
			MeasureSpec.makeMeasureSpec(
				mViewWidth - mPadding * 4 - mHeaderWidth, 
				MeasureSpec.AT_MOST), 
			MeasureSpec.makeMeasureSpec(
					mScreenHeight,
				MeasureSpec.AT_MOST)
			);
		mTitleWidth = mTitle.getMeasuredWidth();
		mTitleHeight = mTitle.getMeasuredHeight();
		
		// The date gets exactly the width the title leaves, e.g. 1080 - 64 - 500 - 154 = 362 px
		// for padding 16 and a 500 px title; a wider title shrinks it.
		mDate.measure(
				MeasureSpec.makeMeasureSpec(
					mViewWidth - mPadding * 4 - mTitleWidth - mHeaderWidth, 
					MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(
						mScreenHeight,
					MeasureSpec.AT_MOST)
				);
		mDateWidth = mDate.getMeasuredWidth();
		mDateHeight = mDate.getMeasuredHeight();

		// The description spans the title column, so only three paddings are taken: left, after
		// the avatar and at the right edge.
		mDescription.measure(
				MeasureSpec.makeMeasureSpec(
					mViewWidth - mPadding * 3 - mHeaderWidth, 
					MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(
						mScreenHeight,
					MeasureSpec.AT_MOST)
				);
		
		mDescriptionWidth = mDescription.getMeasuredWidth();
		mDescriptionHeight = mDescription.getMeasuredHeight();

		// Two paddings sit above the title, one between title and description, and one below. The
		// row is never shorter than the header with one padding above and one below it.
		mViewHeight = Math.max(mPadding * 4 + mTitleHeight + mDescriptionHeight,
				mPadding * 2 + mHeaderHeight);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Exact specs make UserHeaderView adopt this width and rebuild its inner rectangles.
		mHeader.measure(
				MeasureSpec.makeMeasureSpec(
						mHeaderWidth, 
						MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(
							mHeaderHeight,
						MeasureSpec.EXACTLY)
					);
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(
						mTitleWidth, 
						MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(
							mTitleHeight,
						MeasureSpec.EXACTLY)
					);
		mDate.measure(
				MeasureSpec.makeMeasureSpec(
						mDateWidth, 
						MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(
							mDateHeight,
						MeasureSpec.EXACTLY)
					);
		mDescription.measure(
				MeasureSpec.makeMeasureSpec(
						mDescriptionWidth, 
						MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(
							mDescriptionHeight,
						MeasureSpec.EXACTLY)
					);
		// Uses the stored sizes, so initMeasureParameters must have run for the current width
		// first.
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	private Rect mHeaderRect;
	private Rect mTitleRect;
	private Rect mDateRect;
	private Rect mDescriptionRect;

	@Override
	public void createLayoutRects() {
		// Allocated here rather than on each layout pass; initLayoutRects writes into these same
		// objects.
		mHeaderRect = new Rect();
		mTitleRect = new Rect();
		mDateRect = new Rect();
		mDescriptionRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mHeaderRect.left = mPadding;
		mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
		mHeaderRect.top = mPadding;
		mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;
		
		// Title and description share this left edge, one padding past the avatar.
		mTitleRect.left = mHeaderRect.right + mPadding;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.top = mHeaderRect.top + mPadding;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
		
		// date sits to the right of the title, bottom-aligned with it
		mDateRect.left = mTitleRect.right + mPadding;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.bottom = mTitleRect.bottom;
		mDateRect.top = mDateRect.bottom - mDateHeight;

		mDescriptionRect.left = mTitleRect.left;
		mDescriptionRect.right = mDescriptionRect.left + mDescriptionWidth;
		mDescriptionRect.top = mTitleRect.bottom + mPadding;
		mDescriptionRect.bottom = mDescriptionRect.top + mDescriptionHeight;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right,
				mHeaderRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right,
				mDateRect.bottom);
		mDescription.layout(mDescriptionRect.left, mDescriptionRect.top,
				mDescriptionRect.right, mDescriptionRect.bottom);
	}

	/**
	 * Children come from the layout inflated in the constructor, so this hook and the next two do
	 * nothing.
	 */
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
