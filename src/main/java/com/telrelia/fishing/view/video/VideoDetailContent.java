/*
 * Shows a video detail block as a hand-positioned view group: a 4:3 web view on top, then a row
 * with nickname, date and a right-aligned comment label, then a text body that folds and unfolds
 * beside an arrow, a background image behind that block, and a divider at the bottom.
 * initMeasureParameters measures the children once against the screen size and caches their widths
 * and heights in fields. onMeasure then forces every child to exactly those cached sizes.
 * initLayoutRects turns the same fields into rectangles that onLayout applies, so a change to any
 * size field shows up both in measuring and in placement.
 */
package com.telrelia.fishing.view.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.home.HomeDivideView;

public class VideoDetailContent extends ManualViewGroup {

	public WebView mWebView;
	public ImageView mDetailBg;
	public TextView mNickname;
	public TextView mDate;
	public TextView mComment;
	public TextView mContent;
	public ImageView mArrow;
	public HomeDivideView mDivide;
	
	private int mPadding;
	
	private Rect mWebViewRect;
	private int mWebViewWidth;
	private int mWebViewHeight;
	
	private Rect mNicknameRect;
	private int mNicknameWidth;
	private int mNicknameHeight;
	
	private Rect mDetailBgRect;
	private int mDetailBgWidth;
	private int mDetailBgHeight;
	
	private Rect mDateRect;
	private int mDateWidth;
	private int mDateHeight;
	
	private Rect mCommentRect;
	private int mCommentWidth;
	private int mCommentHeight;
	
	private Rect mContentRect;
	/**
	 * True while the body text is folded; switchShinkState flips it and mirrors it into the
	 * arrow's selected state.
	 */
	private boolean isShink;
	private int mContentWidth;
	private int mContentHeight;
	
	private Rect mArrowRect;
	private int mArrowWidth;
	private int mArrowHeight;
	
	private Rect mDivideRect;
	private int mDivideWidth;
	private int mDivideHeight;
	
	private int mViewHeight;

	public VideoDetailContent(Context context) {
		super(context);
		// The layout is inflated into this group, so the lookups below must come after it.
		LayoutInflater.from(context).inflate(R.layout.video_detail_content, this);
		
		mWebView = (WebView) findViewById(R.id.webview);
		
		mDetailBg = (ImageView) findViewById(R.id.detail_bg);
		
		mNickname = (TextView) findViewById(R.id.nickname);
		
		mDate = (TextView) findViewById(R.id.date);
		
		mComment = (TextView) findViewById(R.id.comment);
		
		mContent = (TextView) findViewById(R.id.content);
		
		mArrow = (ImageView) findViewById(R.id.arrow);
		
		mDivide = (HomeDivideView) findViewById(R.id.divide);
		
		// One padding value sets the inner margin of the group and the gaps between rows, and
		// every width and height sum below is built from it.
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		setPadding(mPadding, mPadding, mPadding, mPadding);
		
		isShink = true;
	}
	
	/**
	 * 切换内容的收起（两行）和展开状态，并重新测量
	 */
	public void switchShinkState() {
		// The arrow is selected while folded, so the arrow drawable can follow the state through
		// its selected state.
		isShink = !isShink;
		mArrow.setSelected(isShink);
		if (isShink) {
			mContent.setMaxLines(2);
		} else {
			mContent.setMaxLines(Integer.MAX_VALUE);
		}
		// The body's height changes with its line limit, so the cached sizes must be worked out
		// again before the next layout.
		reMeasure();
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
		// The web view spans the screen minus both side paddings at a 4:3 ratio; with a 1080
		// screen and 20 padding it is 1040 by 780.
		mWebViewWidth = mScreenWidth - mPadding * 2;
		mWebViewHeight = mWebViewWidth * 3 / 4;
		// The nickname gets at most half the inner width (520 in that example); the date then gets
		// what the nickname leaves, and the comment gets what both leave.
		mNickname.measure(MeasureSpec.makeMeasureSpec(
				(mScreenWidth - mPadding * 2) / 2, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mNicknameWidth = mNickname.getMeasuredWidth();
		mNicknameHeight = mNickname.getMeasuredHeight();
		mDate.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding * 2
				- mNicknameWidth, MeasureSpec.AT_MOST), MeasureSpec
				.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mDateWidth = mDate.getMeasuredWidth();
		mDateHeight = mDate.getMeasuredHeight();
		mComment.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding
				* 2 - mNicknameWidth - mDateWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mCommentWidth = mComment.getMeasuredWidth();
		mCommentHeight = mComment.getMeasuredHeight();
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mArrowWidth = mArrow.getMeasuredWidth();
		mArrowHeight = mArrow.getMeasuredHeight();
		// 由于内部有一个textview的高度是不固定的，因此并不能完全确定该容器的高度
		mContent.measure(MeasureSpec.makeMeasureSpec(mScreenWidth - mPadding
				* 3 - mArrowWidth, MeasureSpec.EXACTLY), MeasureSpec
				.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();
		mDetailBgWidth = mScreenWidth - mPadding * 2;
		// The background height counts only the nickname and body, while the rectangle built later
		// also takes in the gaps down to the arrow.
		mDetailBgHeight = mNicknameHeight + mContentHeight;
		mDivide.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mDivideWidth = mDivide.getMeasuredWidth();
		mDivideHeight = mDivide.getMeasuredHeight();
		// Total height is the sum of the rows plus seven paddings: five place the rows in
		// initLayoutRects, leaving two below the divider.
		mViewHeight = mWebViewHeight + mNicknameHeight + mPadding * 7
				+ mContentHeight + mDivideHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base measurement runs first, then each child is fixed to its cached size, and the
		// group reports the screen width and mViewHeight as its own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWebView.measure(MeasureSpec.makeMeasureSpec(mWebViewWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mWebViewHeight, MeasureSpec.EXACTLY));
		mDetailBg.measure(MeasureSpec.makeMeasureSpec(mDetailBgWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mDetailBgHeight, MeasureSpec.EXACTLY));
		mNickname.measure(MeasureSpec.makeMeasureSpec(mNicknameWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mNicknameHeight, MeasureSpec.EXACTLY));
		mDate.measure(MeasureSpec.makeMeasureSpec(mDateWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mDateHeight,
				MeasureSpec.EXACTLY));
		mComment.measure(MeasureSpec.makeMeasureSpec(mCommentWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mCommentHeight, MeasureSpec.EXACTLY));
		mContent.measure(MeasureSpec.makeMeasureSpec(mContentWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mContentHeight, MeasureSpec.EXACTLY));
		mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mArrowHeight,
				MeasureSpec.EXACTLY));
		mDivide.measure(MeasureSpec.makeMeasureSpec(mDivideWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mDivideHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mWebViewRect = new Rect();
		mNicknameRect = new Rect();
		mDetailBgRect = new Rect();
		mDateRect = new Rect();
		mCommentRect = new Rect();
		mContentRect = new Rect();
		mArrowRect = new Rect();
		mDivideRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The web view sits in the top-left inner corner.
		mWebViewRect.left = mPadding;
		mWebViewRect.right = mWebViewRect.left + mWebViewWidth;
		mWebViewRect.top = mPadding;
		mWebViewRect.bottom = mWebViewRect.top + mWebViewHeight;

		mNicknameRect.left = mPadding;
		mNicknameRect.right = mNicknameRect.left + mNicknameWidth;
		// The nickname row begins one padding below the web view, and the date and comment share
		// its top and bottom.
		mNicknameRect.top = mWebViewRect.bottom + mPadding;
		mNicknameRect.bottom = mNicknameRect.top + mNicknameHeight;

		mDateRect.left = mNicknameRect.right;
		mDateRect.right = mDateRect.left + mDateWidth;
		mDateRect.top = mNicknameRect.top;
		mDateRect.bottom = mNicknameRect.bottom;

		// The comment is pinned to the right inner edge, not placed after the date, so any width
		// left over sits between the date and the comment.
		mCommentRect.left = mScreenWidth - mCommentWidth - mPadding;
		mCommentRect.right = mCommentRect.left + mCommentWidth;
		mCommentRect.top = mNicknameRect.top;
		mCommentRect.bottom = mNicknameRect.bottom;

		mContentRect.left = mPadding;
		mContentRect.right = mContentRect.left + mContentWidth;
		// The body starts one padding below the nickname row at the left inner edge.
		mContentRect.top = mNicknameRect.bottom + mPadding;
		mContentRect.bottom = mContentRect.top + mContentHeight;

		mArrowRect.left = mContentRect.right;
		mArrowRect.right = mArrowRect.left + mArrowWidth;
		// The arrow is placed by its bottom, one padding below the body's bottom, so it stays at
		// the last line whether the body is folded or unfolded.
		mArrowRect.bottom = mContentRect.bottom + mPadding;
		mArrowRect.top = mArrowRect.bottom - mArrowHeight;

		mDetailBgRect.left = mPadding;
		mDetailBgRect.right = mDetailBgRect.left + mDetailBgWidth;
		mDetailBgRect.top = mNicknameRect.top;
		// The background runs from the nickname row's top to the arrow's bottom, covering the row,
		// the body and the arrow.
		mDetailBgRect.bottom = mArrowRect.bottom;

		// The divider starts at x 0 instead of at the padding, so it can reach the full screen
		// width.
		mDivideRect.left = 0;
		mDivideRect.right = mDivideRect.left + mDivideWidth;
		// The divider is two paddings below the body, one padding under the arrow's bottom.
		mDivideRect.top = mContentRect.bottom + mPadding * 2;
		mDivideRect.bottom = mDivideRect.top + mDivideHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The children are placed at the rectangles from initLayoutRects; the l, t, r, b arguments
		// are not used here, so positions are relative to this group.
		super.onLayout(changed, l, t, r, b);
		mWebView.layout(mWebViewRect.left, mWebViewRect.top,
				mWebViewRect.right, mWebViewRect.bottom);
		mNickname.layout(mNicknameRect.left, mNicknameRect.top,
				mNicknameRect.right, mNicknameRect.bottom);
		mDetailBg.layout(mDetailBgRect.left, mDetailBgRect.top,
				mDetailBgRect.right, mDetailBgRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right,
				mDateRect.bottom);
		mComment.layout(mCommentRect.left, mCommentRect.top,
				mCommentRect.right, mCommentRect.bottom);
		mContent.layout(mContentRect.left, mContentRect.top,
				mContentRect.right, mContentRect.bottom);
		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right,
				mArrowRect.bottom);
		mDivide.layout(mDivideRect.left, mDivideRect.top, mDivideRect.right,
				mDivideRect.bottom);
	}

}
