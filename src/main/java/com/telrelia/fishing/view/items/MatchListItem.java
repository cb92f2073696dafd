/*
 * Lays out a match list row by hand: a square image on the left with a small icon over its
 * top-left corner and an area label under it, a column of title, time, place and fee text in the
 * middle, and an arrow on the right spanning the full height. initMeasureParameters measures the
 * children once and caches widths, heights and the row height; onMeasure forces each child to
 * those cached sizes with EXACTLY specs. initLayoutRects turns the cached sizes into one Rect per
 * child, centring the left and middle columns vertically, and onLayout applies them. The cached
 * values must exist before measuring, and createLayoutRects must run before initLayoutRects so the
 * Rects are not null.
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

public class MatchListItem extends ManualViewGroup {

	public ImageView mImg ;
	public ImageView mImgIcon ; 
	public TextView mTitle ;
	public TextView mTime ;
	public TextView mWhere ;
	public TextView mFee ;
	public TextView mArea ;
	public ImageView mArrow ;
	
	private int mImgWidth ;
	private int mImgHeight ;
	private int mImgIconWidth ;
	private int mImgIconHeight ;
	private int mTitleWidth ;
	private int mTitleHeight ;
	private int mTimeWidth ;
	private int mTimeHeight ;
	private int mWhereWidth ;
	private int mWhereHeight ;
	private int mFeeWidth ;
	private int mFeeHeight ;
	private int mAreaWidth ;
	private int mAreaHeight ;
	private int mArrowWidth ;
	private int mArrowHeight ;
	
	private int mViewHeight ;
	
	private Rect mImgRect ;
	private Rect mImgIconRect ;
	private Rect mTitleRect ;
	private Rect mTimeRect ;
	private Rect mWhereRect ;
	private Rect mFeeRect ;
	private Rect mAreaRect ;
	private Rect mArrowRect ;
	
	/**
	 * Pixel size of padding_middle, the gap between columns and between stacked texts.
	 */
	private int mPadding ;
	
	public MatchListItem(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context) ;
		// Inflating with this as root makes every view of match_list_item a direct child that the
		// lookups below can find.
		View view = inflater.inflate(R.layout.match_list_item, this) ;
		
		mImg = (ImageView) view.findViewById(R.id.img) ;
		mImgIcon = (ImageView) view.findViewById(R.id.img_mark) ;
		
		mTitle = (TextView) view.findViewById(R.id.title) ;
		mTime = (TextView) view.findViewById(R.id.time) ;
		mWhere = (TextView) view.findViewById(R.id.where) ;
		mFee = (TextView) view.findViewById(R.id.fee) ;
		mArea = (TextView) view.findViewById(R.id.area) ;
		mArrow = (ImageView) view.findViewById(R.id.arrow) ;
		
	}

	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle) ;
		
		// The image is a quarter of the screen minus two paddings, square; on a 720 px screen with
		// padding 10 that is 180 - 20 = 160 px.
		mImgWidth = mScreenWidth/4 - mPadding*2 ;
		mImgHeight = mImgWidth ;
		
		// The icon is bounded by the image size, so it can never be larger than the image it sits
		// on.
		mImgIcon.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST) ) ;
		mImgIconWidth = mImgIcon.getMeasuredWidth() ;
		mImgIconHeight = mImgIcon.getMeasuredHeight() ;
		
		// Only the arrow's width is kept here; its height is later set to the full row height.
		mArrow.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mArrowWidth = mArrow.getMeasuredWidth() ;
		
		// The title takes the width left between the image and the arrow, with one padding
		// before the arrow.
		mTitleWidth = mScreenWidth - mPadding*4 - mImgWidth - mArrowWidth ;
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		// EXACTLY fixes the width so the title wraps inside its column; with the numbers above and
		// a 30 px arrow the column is 720 - 40 - 160 - 30 = 490 px.
		mTitleHeight = mTitle.getMeasuredHeight() ;
		
		mTimeWidth = mTitleWidth ;
		mTime.measure(
				MeasureSpec.makeMeasureSpec(mTimeWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST) ) ;
		mTimeHeight = mTime.getMeasuredHeight() ;
		
		// The place text is never measured on its own here; it reuses the time line's width and
		// height, so it gets the space of one time line.
		mWhereWidth = mTimeWidth ;
		mWhereHeight = mTimeHeight ;
		
		// The fee keeps its natural width, bounded only by the screen width.
		mFee.measure(
				MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST) ) ;
		mFeeWidth = mFee.getMeasuredWidth() ;
		mFeeHeight = mFee.getMeasuredHeight() ;
		
		mArea.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.AT_MOST) ) ;
		// The area label is exactly as wide as the image, so it lines up under it.
		mAreaWidth = mImgWidth ;
		mAreaHeight = mArea.getMeasuredHeight() ;
		
		// The row fits the taller of the two columns plus a padding top and bottom. Example: image
		// 160 and area 30 give 160 + 10 + 30 = 200; texts 40 + 30 + 30 + 30 plus 20 give 150; the
		// row is 200 + 20 = 220 px.
		mViewHeight = Math.max(
				mImgHeight + mPadding + mAreaHeight,
				mTitleHeight + mTimeHeight + mWhereHeight + mFeeHeight + mPadding*2) + mPadding*2 ;
		
		mArrowHeight = mViewHeight ;
		
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mImg.measure(
	        	MeasureSpec.makeMeasureSpec(mImgWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mImgHeight, MeasureSpec.EXACTLY) ) ;
        
        mImgIcon.measure(
	        	MeasureSpec.makeMeasureSpec(mImgIconWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mImgIconHeight, MeasureSpec.EXACTLY) ) ;

        mTitle.measure(
	        	MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY) ) ;
        
        mTime.measure(
        		MeasureSpec.makeMeasureSpec(mTimeWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mTimeHeight, MeasureSpec.EXACTLY) ) ;
        
        mWhere.measure(
        		MeasureSpec.makeMeasureSpec(mWhereWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mWhereHeight, MeasureSpec.EXACTLY) ) ;
        
        mFee.measure(
        		MeasureSpec.makeMeasureSpec(mFeeWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mFeeHeight, MeasureSpec.EXACTLY) ) ;
        
        mArea.measure(
        		MeasureSpec.makeMeasureSpec(mAreaWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mAreaHeight, MeasureSpec.EXACTLY) ) ;
        
        mArrow.measure(
        		MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY) ) ;

        // The width is always the screen width, whatever specs the parent passes.
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

	public void createLayoutRects() {
		mImgRect = new Rect() ;
		mImgIconRect = new Rect() ;
		mTitleRect = new Rect() ;
		mTimeRect = new Rect() ;
		mWhereRect = new Rect() ;
		mFeeRect = new Rect() ;
		mAreaRect = new Rect() ;
		mArrowRect =new Rect() ;
	}
	
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mImgRect.left = mPadding ;
		mImgRect.right = mImgRect.left + mImgWidth ;
		// The image and area column is centred vertically; with the example above (220 - 160 - 30
		// - 10) / 2 = 10, so the taller column lands exactly one padding from the top.
		mImgRect.top = (mViewHeight - mImgHeight - mAreaHeight - mPadding)/2 ;
		mImgRect.bottom = mImgRect.top + mImgHeight ;
		
		mImgIconRect.left = mImgRect.left ;
		mImgIconRect.right = mImgIconRect.left + mImgIconWidth ;
		// The icon shares the image's top-left corner and overlaps the image.
		mImgIconRect.top = mImgRect.top ;
		mImgIconRect.bottom = mImgIconRect.top + mImgIconHeight ;
		
		mTitleRect.left = mImgRect.right + mPadding ;
		mTitleRect.right = mTitleRect.left + mTitleWidth ;
		// The text column is centred the same way; in the example (220 - 130 - 20) / 2 = 35 px
		// from the top.
		mTitleRect.top = (mViewHeight - mTitleHeight - mTimeHeight - mWhereHeight - mFeeHeight - mPadding*2)/2 ;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight ;
		
		mTimeRect.left = mTitleRect.left ;
		mTimeRect.right = mTimeRect.left + mTimeWidth ;
		mTimeRect.top = mTitleRect.bottom + mPadding ;
		mTimeRect.bottom = mTimeRect.top + mTimeHeight ;
		
		mWhereRect.left = mTimeRect.left ;
		mWhereRect.right = mWhereRect.left + mWhereWidth ;
		// The place line follows the time line directly with no padding, while a padding is kept
		// before time and before fee, matching the two paddings counted in the row height.
		mWhereRect.top = mTimeRect.bottom ;
		mWhereRect.bottom = mWhereRect.top + mWhereHeight ;
		
		mFeeRect.left = mWhereRect.left ;
		mFeeRect.right = mFeeRect.left + mFeeWidth ;
		mFeeRect.top = mWhereRect.bottom + mPadding ;
		mFeeRect.bottom = mFeeRect.top + mFeeHeight ;
		
		mAreaRect.left = mImgRect.left ;
		mAreaRect.right = mAreaRect.left + mAreaWidth ;
		mAreaRect.top = mImgRect.bottom + mPadding ;
		mAreaRect.bottom = mAreaRect.top + mAreaHeight ;
		
		// The arrow is right-aligned one padding from the screen edge and stretched from top to
		// bottom of the row.
		mArrowRect.left = mScreenWidth - mPadding - mArrowWidth ;
		mArrowRect.right = mArrowRect.left + mArrowWidth ;
		mArrowRect.top = 0 ;
		mArrowRect.bottom = mViewHeight ;
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b) ;
		
		mImg.layout(
    			mImgRect.left, 
    			mImgRect.top, 
    			mImgRect.right, 
    			mImgRect.bottom) ;
		
		mImgIcon.layout(
				mImgIconRect.left, 
    			mImgIconRect.top, 
    			mImgIconRect.right, 
    			mImgIconRect.bottom) ;
		
		mTitle.layout(
				mTitleRect.left, 
				mTitleRect.top, 
				mTitleRect.right, 
				mTitleRect.bottom) ;
		
		mTime.layout(
				mTimeRect.left, 
				mTimeRect.top, 
				mTimeRect.right, 
				mTimeRect.bottom) ;
		
		mWhere.layout(
				mWhereRect.left, 
				mWhereRect.top, 
				mWhereRect.right, 
				mWhereRect.bottom) ;
		
		mFee.layout(
				mFeeRect.left, 
				mFeeRect.top, 
				mFeeRect.right, 
				mFeeRect.bottom) ;
		
		mArea.layout(
				mAreaRect.left, 
				mAreaRect.top, 
				mAreaRect.right, 
				mAreaRect.bottom) ;
		
		mArrow.layout(
				mArrowRect.left, 
				mArrowRect.top, 
				mArrowRect.right, 
				mArrowRect.bottom) ;
	}

	/**
	 * The children come from the inflated layout, so these hooks have nothing to do.
	 */
	public void createChildViews(Context context) {}
	
	public void initChildViews(Context context) {}
	
	public void addChildViews() {}

}
