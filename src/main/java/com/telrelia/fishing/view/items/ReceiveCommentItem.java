/*
 * Lays out a received-comment card by hand. A background image is inset from the screen edges,
 * with a type label and the title beside it, then nickname, content and date rows, and a reply
 * label pinned to the background's bottom-right corner. initMeasureParameters measures each text
 * child once against screen-based limits and caches the sizes. onMeasure then forces every child
 * to those cached sizes, and initLayoutRects turns them into rectangles that onLayout applies.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

/**
 * 消息 接收到的评论
 * 
 */
public class ReceiveCommentItem extends ManualViewGroup {

	/**
	 * Child views are public so callers can set their text and images directly; each comes from
	 * the inflated layout, so a missing id in receive_comment_item leaves its field null.
	 */
	public ImageView mBg;
	public TextView mType;
	public TextView mTitle;
	public TextView mNickname;
	public TextView mContent;
	public TextView mDate;
	public TextView mReply;

	private int mBgWidth;
	private int mBgHeight;
	private Rect mBgRect;

	private int mTypeWidth;
	private int mTypeHeight;
	private Rect mTypeRect;

	private int mTitleWidth;
	private int mTitleHeight;
	private Rect mTitleRect;

	private int mNicknameWidth;
	private int mNicknameHeight;
	private Rect mNicknameRect;

	private int mContentWidth;
	private int mContentHeight;
	private Rect mContentRect;

	private int mDateWidth;
	private int mDateHeight;
	private Rect mDateRect;

	private int mReplyWidth;// 包含padding大小
	private int mReplyHeight;
	private Rect mReplyRect;

	private int mPadding;
	private int mViewHeight;

	public ReceiveCommentItem(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.receive_comment_item,
				this);

		mBg = (ImageView) findViewById(R.id.bg);
		mType = (TextView) findViewById(R.id.type);
		mTitle = (TextView) findViewById(R.id.title);
		mNickname = (TextView) findViewById(R.id.nickname);
		mContent = (TextView) findViewById(R.id.content);
		mDate = (TextView) findViewById(R.id.date);
		mReply = (TextView) findViewById(R.id.reply);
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
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);

		// The background spans the screen less one padding per side, e.g. 720 - 2 * 16 = 688 px.
		mBgWidth = mScreenWidth - mPadding * 2;

		mType.measure(MeasureSpec.makeMeasureSpec(mScreenWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight,
				MeasureSpec.AT_MOST));
		mTypeWidth = mType.getMeasuredWidth();
		mTypeHeight = mType.getMeasuredHeight();

		// The title sits right of the type label inside the background, so its limit is the inner
		// width (screen minus four paddings) less the type width, e.g. 720 - 64 - 40 = 616.
		mTitle.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mTypeWidth
				- mPadding * 4, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				mScreenHeight, MeasureSpec.AT_MOST));
		mTitleWidth = mTitle.getMeasuredWidth();
		mTitleHeight = mTitle.getMeasuredHeight();

		mNickname.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4,
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mNicknameWidth = mNickname.getMeasuredWidth();
		mNicknameHeight = mNickname.getMeasuredHeight();

		mContent.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4,
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();

		mReply.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4,
						MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		// One padding is added to each measured dimension, so the reply gets extra room around its
		// text when it is later forced to this size.
		mReplyWidth = mReply.getMeasuredWidth() + mPadding;
		mReplyHeight = mReply.getMeasuredHeight() + mPadding;

		// The date shares its row with the reply, so its limit drops by the reply width, keeping
		// date plus reply within the inner width.
		mDate.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 4
				- mReplyWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				mScreenHeight, MeasureSpec.AT_MOST));
		mDateWidth = mDate.getMeasuredWidth();
		mDateHeight = mDate.getMeasuredHeight();

		// Six paddings make up the vertical gaps: one outside the background at top and bottom,
		// one inside its top, one below the title, two halves around the content, and one inside
		// its bottom under the date. The type label's height is not counted, so the first row is
		// as tall as the title.
		mViewHeight = mTitleHeight + mNicknameHeight + mContentHeight
				+ mDateHeight + mPadding * 6;

		mBgHeight = mViewHeight - mPadding * 2;
	}

	/**
	 * Reads the sizes cached by initMeasureParameters, so that must run first; text changed
	 * afterwards keeps the old size until it runs again. The card takes the screen width and
	 * mViewHeight whatever the parent offered.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mBg.measure(MeasureSpec.makeMeasureSpec(mBgWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mBgHeight,
				MeasureSpec.EXACTLY));
		mType.measure(MeasureSpec.makeMeasureSpec(mTypeWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTypeHeight,
				MeasureSpec.EXACTLY));
		mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTitleHeight,
				MeasureSpec.EXACTLY));
		mNickname.measure(MeasureSpec.makeMeasureSpec(mNicknameWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mNicknameHeight, MeasureSpec.EXACTLY));
		mContent.measure(MeasureSpec.makeMeasureSpec(mContentWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mContentHeight, MeasureSpec.EXACTLY));
		mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDateHeight,
				MeasureSpec.EXACTLY));
		mReply.measure(MeasureSpec.makeMeasureSpec(mReplyWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mReplyHeight, MeasureSpec.EXACTLY));

		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	/**
	 * initLayoutRects only rewrites edges of these objects, so it throws a NullPointerException if
	 * this has not run first.
	 */
	@Override
	public void createLayoutRects() {
		mBgRect = new Rect();
		mTypeRect = new Rect();
		mTitleRect = new Rect();
		mNicknameRect = new Rect();
		mContentRect = new Rect();
		mDateRect = new Rect();
		mReplyRect = new Rect();

	}

	/**
	 * Positions are relative to this view and built only from mPadding and the cached sizes; l, t,
	 * r and b are unused.
	 */
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mBgRect.left = mPadding;
		mBgRect.right = mBgRect.left + mBgWidth;
		mBgRect.top = mPadding;
		mBgRect.bottom = mBgRect.top + mBgHeight;

		mTypeRect.left = mBgRect.left + mPadding;
		mTypeRect.right = mTypeRect.left + mTypeWidth;
		mTypeRect.top = mBgRect.top + mPadding;
		mTypeRect.bottom = mTypeRect.top + mTypeHeight;

		// The title starts right at the type label's edge, with no gap.
		mTitleRect.left = mTypeRect.right;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.top = mTypeRect.top;
		// The title row takes the title's own measured height.
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;

		mNicknameRect.left = mTypeRect.left;
		mNicknameRect.right = mNicknameRect.left + mNicknameWidth;
		mNicknameRect.top = mTitleRect.bottom + mPadding;
		mNicknameRect.bottom = mNicknameRect.top + mNicknameHeight;

		mContentRect.left = mNicknameRect.left;
		mContentRect.right = mContentRect.left + mContentWidth;
		// Content and date sit half a padding below the row above, e.g. 8 px for a 16 px padding.
		mContentRect.top = mNicknameRect.bottom + mPadding / 2;
		mContentRect.bottom = mContentRect.top + mContentHeight;

		mDateRect.left = mContentRect.left;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.top = mContentRect.bottom + mPadding / 2;
		mDateRect.bottom = mDateRect.top + mDateHeight;

		// The reply is anchored to the background's bottom-right corner and extends up and left by
		// its padded size, independent of the text rows.
		mReplyRect.right = mBgRect.right;
		mReplyRect.left = mReplyRect.right - mReplyWidth;
		mReplyRect.bottom = mBgRect.bottom;
		mReplyRect.top = mReplyRect.bottom - mReplyHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		mBg.layout(mBgRect.left, mBgRect.top, mBgRect.right, mBgRect.bottom);
		mType.layout(mTypeRect.left, mTypeRect.top, mTypeRect.right,
				mTypeRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right,
				mTitleRect.bottom);
		mNickname.layout(mNicknameRect.left, mNicknameRect.top,
				mNicknameRect.right, mNicknameRect.bottom);
		mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right,
				mContentRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right,
				mDateRect.bottom);
		mReply.layout(mReplyRect.left, mReplyRect.top, mReplyRect.right,
				mReplyRect.bottom);
	}
}
