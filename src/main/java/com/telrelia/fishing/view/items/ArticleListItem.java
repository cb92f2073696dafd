/*
 * Lays out one screen-wide article row. A picture sits on the left and an arrow on the right.
 * Between them is a title column: the title at the top, with the content text followed by the
 * comment text along the bottom. Sizes are measured once in initMeasureParameters, in an order
 * that matters: the arrow's width fixes the column width, and the comment's width fixes the
 * content's. onMeasure forces those sizes and onLayout applies the rects from initLayoutRects.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class ArticleListItem extends ManualViewGroup {
	public ImageView mImg;
	public TextView mTitle;
	public TextView mContent;
	public TextView mComment;
	public ImageView mArrow;
	
	/**视图总宽高**/
	private int mViewHeight;
	private int mPadding;
	
	/**图片区域**/
	private int mImgWidth;
	private int mImgHeight;
	private Rect mImgRect;
	
	/**标题区域**/
	private int mTitleWidth;
	private int mTitleHeight;
	private Rect mTitleRect;
	
	/**内容区域**/
	private int mContentWidth;
	private int mContentHeight;
	private Rect mContentRect;
	
	/**评论区域**/
	private int mCommentWidth;
	private int mCommentHeight;
	private Rect mCommentRect;
	
	/**箭头区域**/
	private int mArrowWidth;
	private int mArrowHeight;
	private Rect mArrowRect;
	
	public ArticleListItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_item, this);
		
		mImg = (ImageView) findViewById(R.id.img);
		mTitle = (TextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);
		mComment = (TextView) findViewById(R.id.comment);
		mArrow = (ImageView) findViewById(R.id.arrow);
	}
	
	/**初始化对齐视图的参数**/
	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		
		mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
		mImgHeight = getResources().getDimensionPixelSize(R.dimen.item_img_height);
		
		// The arrow takes the picture's height and at most its width; its measured width then
		// narrows the middle column.
		mArrowHeight = mImgHeight;
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth,  MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mArrowHeight,  MeasureSpec.EXACTLY));
		mArrowWidth = mArrow.getMeasuredWidth();
		
		// Four paddings: left of the picture, picture to title, title to arrow, and right of the
		// arrow; e.g. 1080 - 4*24 - 200 - 40 = 744.
		mTitleWidth = mScreenWidth - mPadding * 4 - mImgWidth - mArrowWidth;
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mImgHeight,  MeasureSpec.AT_MOST));
		mTitleHeight = mTitle.getMeasuredHeight();
		
		// The comment is measured at its natural width first, so the content can take whatever is
		// left of the column.
		mComment.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth,  MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(mImgHeight,  MeasureSpec.AT_MOST));
		mCommentWidth = mComment.getMeasuredWidth();
		mCommentHeight = mComment.getMeasuredHeight();
		
		// The content gets exactly the remaining width, so content plus comment fill the column.
		// Its height is capped at half the picture height less one padding, e.g. (150 - 24)/2 =
		// 63.
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth - mCommentWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec((mImgHeight - mPadding)/2,  MeasureSpec.AT_MOST));
		mContentWidth = mContent.getMeasuredWidth();
		mContentHeight = mContent.getMeasuredHeight();
		
		// The row height depends only on the picture, not on the text: 150 + 2*24 = 198.
		mViewHeight = mImgHeight + mPadding * 2;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mImgHeight,  MeasureSpec.EXACTLY));
		
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mTitleHeight,  MeasureSpec.EXACTLY));
		
		mContent.measure(
				MeasureSpec.makeMeasureSpec(mContentWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mContentHeight,  MeasureSpec.EXACTLY));
		
		mComment.measure(
				MeasureSpec.makeMeasureSpec(mCommentWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mCommentHeight,  MeasureSpec.EXACTLY));
		
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mArrowWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mArrowHeight,  MeasureSpec.EXACTLY));
		// Reports the full screen width, regardless of the parent's specs.
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}
	/**
	 * Empty, as are the next two: every child comes from the inflated layout.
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
	
	/**初始化对齐布局的Rect**/
	@Override
	public void createLayoutRects() {
		mImgRect = new Rect();
		mTitleRect = new Rect();
		mContentRect = new Rect();
		mCommentRect = new Rect();
		mArrowRect = new Rect();
	}
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mImgRect.left = mPadding;
		mImgRect.top = mPadding;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.bottom = mImgRect.top + mImgHeight;
		
		mTitleRect.left = mImgRect.right + mPadding;
		mTitleRect.top = mImgRect.top;
		mTitleRect.right = mTitleRect.left + mTitleWidth;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
		
		// The content is bottom-aligned with the picture, so content and title share the picture's
		// height from opposite ends.
		mContentRect.left = mTitleRect.left;
		mContentRect.right = mTitleRect.left + mContentWidth;
		mContentRect.bottom = mImgRect.bottom;
		mContentRect.top = mContentRect.bottom - mContentHeight;
		
		// The comment sits right after the content, on the same bottom line.
		mCommentRect.bottom = mContentRect.bottom;
		mCommentRect.top = mCommentRect.bottom - mCommentHeight;
		mCommentRect.left = mContentRect.right;
		mCommentRect.right = mCommentRect.left + mCommentWidth;
		
		//mArrowRect
		mArrowRect.left = mTitleRect.right + mPadding;
		mArrowRect.top = mPadding;
		mArrowRect.right = mArrowRect.left + mArrowWidth;
		mArrowRect.bottom = mArrowRect.top + mArrowHeight;
		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only copies the rects from initLayoutRects; l, t, r, b are not used.
		super.onLayout(changed, l, t, r, b);
		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);
		
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
		
		mContent.layout(mContentRect.left, mContentRect.top, mContentRect.right, mContentRect.bottom);
		
		mComment.layout(mCommentRect.left, mCommentRect.top, mCommentRect.right, mCommentRect.bottom);
		
		mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);
	}
}
