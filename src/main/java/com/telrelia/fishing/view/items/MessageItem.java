/*
 * Lays out one list row by hand: a square avatar on the left, a count badge over its top-right
 * corner, a date at the top-right of the row, and a title with optional content text to the right
 * of the avatar. The constructor inflates the children. initMeasureParameters measures them once
 * and caches their sizes, and onMeasure reapplies those cached sizes as exact specs.
 * initLayoutRects turns the sizes into rectangles, and onLayout places each child in its
 * rectangle. initMeasureParameters must run before onMeasure and initLayoutRects, and
 * createLayoutRects before initLayoutRects; otherwise the sizes are still zero or the rects are
 * null.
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
import com.telrelia.fishing.view.UserHeaderView;

public class MessageItem extends ManualViewGroup{
	/**
	 * Rectangles in this view's own coordinates; createLayoutRects allocates them (the constructor
	 * does not), initLayoutRects fills them and onLayout reads them.
	 */
	private Rect mMarkRect;	
	private Rect mHeaderRect;
	private Rect mNumRect;
	private Rect mDateRect;
	private Rect mTitleRect;
	private Rect mContentRect;
	/**
	 * Public so callers can set text, images and visibility directly; the constructor's casts
	 * require the inflated layout to hold each id with a matching view type.
	 */
	public ImageView mMark;
	public UserHeaderView mHeader;
	public TextView mNum;
	public TextView mDate;
	public TextView mTitle;
	public TextView mContent;
	
	/**
	 * Pixel sizes cached by initMeasureParameters; later text changes do not alter them until it
	 * runs again, because onMeasure never re-measures content.
	 */
	private int mPadding;
	private int mMarkWidth;
	private int mMarkHeight;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private int mNumWidth;
	private int mNumHeight;
	private int mDateWidth;
	private int mDateHeight;
	private int mTitleWidth;
	private int mTitleHeight;
	private int mContentWidth;
	private int mContentHeight;	
	/**
	 * Total row height: the avatar plus two paddings above and two below it.
	 */
	private int mViewHeight;
	
	public MessageItem(Context context){
		super(context);
		// Inflating with this view as root attaches the layout's views directly as children.
		LayoutInflater.from(context).inflate(R.layout.message_item, this);
		mMark = (ImageView)findViewById(R.id.mark);
		mHeader = (UserHeaderView)findViewById(R.id.header);
		mNum = (TextView)findViewById(R.id.num);
		mDate = (TextView)findViewById(R.id.date);
		mTitle = (TextView)findViewById(R.id.title);
		mContent = (TextView)findViewById(R.id.content);	
	}

	@Override
	public void initMeasureParameters() {
		mPadding = this.getResources().getDimensionPixelSize(R.dimen.padding_large);
		// The mark is sized by its own content, bounded only by the screen.
		mMark.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mMarkWidth = mMark.getMeasuredWidth();
		mMarkHeight = mMark.getMeasuredHeight();
		
		// The avatar is a square one seventh of the screen wide; on a 1080-pixel screen, integer
		// division gives 154.
		mHeaderWidth = mScreenWidth/7;
		mHeaderHeight = mHeaderWidth;
		// The badge may be at most as wide and as tall as the avatar.
		mNum.measure(
				MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.AT_MOST));		
		mNumWidth = mNum.getMeasuredWidth();
		mNumHeight = mNum.getMeasuredHeight();
		// Height is capped at width so the badge is never taller than it is wide, e.g. a measured
		// 30x40 becomes 30x30.
		if(mNumHeight > mNumWidth){
			mNumHeight = mNumWidth;
		}
		
		mDate.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mDateWidth = mDate.getMeasuredWidth();
		mDateHeight = mDate.getMeasuredHeight();
		
		// Title width is bounded by the space right of the avatar: the screen minus the avatar and
		// three paddings (left of the avatar, between avatar and text, and at the right edge);
		// with a 1080 screen, avatar 154 and padding 16, that is 878.
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth-3*mPadding-mHeaderWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mTitleWidth = mTitle.getMeasuredWidth();
		mTitleHeight = mTitle.getMeasuredHeight();
		
		// Content uses the same width bound as the title so the two line up in one column.
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth-3*mPadding-mHeaderWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));		
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();
		
		// With avatar 154 and padding 16, the row is 218 pixels high.
		mViewHeight = mHeaderHeight+4*mPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming specs are not used for the children: each one is remeasured at its cached
		// size with EXACTLY, and the row reports screen width by mViewHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMark.measure(
				MeasureSpec.makeMeasureSpec(mMarkWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mMarkHeight, MeasureSpec.EXACTLY));
		mHeader.measure(
				MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		mNum.measure(
				MeasureSpec.makeMeasureSpec(mNumWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mNumHeight, MeasureSpec.EXACTLY));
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

	/**
	 * Children come from the inflated layout, so nothing is created here.
	 */
	@Override
	public void createChildViews(Context context) {
		
	}

	@Override
	public void initChildViews(Context context) {		
		// The mark starts hidden; a GONE view is not drawn even though onLayout still places it.
		mMark.setVisibility(View.GONE);
	}

	/**
	 * The constructor's inflate has already added the children.
	 */
	@Override
	public void addChildViews() {		
		
	}

	@Override
	public void createLayoutRects() {
		mMarkRect = new Rect();
		mHeaderRect = new Rect();
		mNumRect = new Rect();
		mDateRect = new Rect();
		mTitleRect = new Rect();	
		mContentRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The mark sits in the top-left corner at its measured size.
		mMarkRect.left = 0;
		mMarkRect.right = mMarkRect.left + mMarkWidth;
		mMarkRect.top = 0;
		mMarkRect.bottom = mMarkRect.top + mMarkHeight;
		
		// The avatar starts one padding from the left and two from the top, which leaves two
		// paddings below it within mViewHeight.
		mHeaderRect.left = mPadding;
		mHeaderRect.right = mHeaderRect.left + mHeaderWidth;
		mHeaderRect.top = 2*mPadding;
		mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight;
		
		// the count badge overlaps the header's top-right corner
		mNumRect.left = mHeaderRect.right - mNumWidth + mPadding;
		// The badge's right edge ends one padding past the avatar's right edge; with avatar right
		// 170, badge width 30 and padding 16, it spans 156 to 186.
		mNumRect.right = mNumRect.left + mNumWidth;
		mNumRect.top = mHeaderRect.top;
		mNumRect.bottom = mNumRect.top + mNumHeight;
		
		// The date is right-aligned one padding from the screen edge and pinned to the top of the
		// row, above the avatar's top.
		mDateRect.right = mScreenWidth - mPadding;
		mDateRect.left = mDateRect.right - mDateWidth;
		mDateRect.top = 0;
		mDateRect.bottom = mDateRect.top + mDateHeight;
		
		// The title starts one padding right of the avatar; with padding 16 and avatar 154, that
		// is x 186.
		mTitleRect.left = mHeaderRect.right + mPadding;
		mTitleRect.right = mTitleRect.left + mTitleWidth;		
		// without content the title is centred vertically
		if(mContent.isShown()){
			mTitleRect.top = mHeaderRect.top;
		}else{
			mTitleRect.top = (mViewHeight-mTitleHeight)/2;
		}
		
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
		
		// The content rect is computed one padding under the title even when the content is
		// hidden.
		mContentRect.left = mTitleRect.left;
		mContentRect.right = mContentRect.left + mContentWidth;
		mContentRect.top = mTitleRect.bottom+mPadding;
		mContentRect.bottom = mContentRect.top + mContentHeight;	
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed from the precomputed rects; l, t, r and b are not read, so positions
		// are relative to this view.
		super.onLayout(changed, l, t, r, b);
		mMark.layout(mMarkRect.left, mMarkRect.top, mMarkRect.right, mMarkRect.bottom);
		mHeader.layout(mHeaderRect.left, mHeaderRect.top, mHeaderRect.right, mHeaderRect.bottom);
		
		mNum.layout(mNumRect.left, mNumRect.top, mNumRect.right, mNumRect.bottom);
		mDate.layout(mDateRect.left, mDateRect.top, mDateRect.right, mDateRect.bottom);
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
		mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.bottom);
	}

}
