/*
 * Builds one list row by inflating a layout into a hand-measured view group, with a square user
 * header on the left, a title and a description stacked to its right, and a divider line along the
 * bottom. initMeasureParameters measures the text children once and caches their sizes and the row
 * height in fields. onMeasure then replays those cached sizes as EXACTLY specs, and onLayout
 * places each child at the Rects that initLayoutRects fills from the same fields. The cached
 * fields must therefore be computed before measuring, and createLayoutRects must run before
 * initLayoutRects, or the Rect fields are still null.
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

public class LatelyFishingItem extends ManualViewGroup {

	public UserHeaderView mHeader ;
	public TextView mTitle ;
	public TextView mDescription ;
	public ImageView mDivideLine ;
	
	/**
	 * Resource dimension padding_middle in pixels, used as the gap between every child and around
	 * the row edges.
	 */
	private int mPadding ;
	
	private int mHeaderWidth ;
	private int mHeaderHeight ;
	private int mTitleWidth ;
	private int mTitleHeight ;
	private int mDescriptionWidth ;
	private int mDescriptionHeight ;
	private int mDivideWidth ;
	private int mDivideHeight ;
	
	/**
	 * Total row height, set in initMeasureParameters and used both for setMeasuredDimension and to
	 * pin the divider to the bottom edge.
	 */
	private int mViewHeight ;
	
	private Rect mHeaderRect ;
	private Rect mTitleRect ;
	private Rect mDescriptionRect ;

	public LatelyFishingItem(Context context){
		super(context) ;
		
		LayoutInflater inflater = LayoutInflater.from(context) ;
		// Inflating with this as the root attaches the layout's views directly under this group,
		// so the findViewById calls below find them as children.
		View view = inflater.inflate(R.layout.fishingpoint_detail_comment, this) ;//user--> title time->description
		
		mHeader = (UserHeaderView) view.findViewById(R.id.userHeaderView1) ;
		
		mTitle = (TextView) view.findViewById(R.id.user) ;
		
		mDescription = (TextView) view.findViewById(R.id.time) ;
		
		mDivideLine = (ImageView) view.findViewById(R.id.imageView1) ;
	
	}

	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle) ;
		
		// The header is a square one seventh of the screen width, e.g. 100 px wide and high on a
		// 700 px screen.
		mHeaderWidth = mScreenWidth/7 ;
		mHeaderHeight = mHeaderWidth ;
		
		// AT_MOST lets the title wrap to its text; with padding 10 and header 100 on a 700 px row
		// it may be at most 700 - 40 - 100 = 560 px wide.
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth - mPadding*4 - mHeaderWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mTitleWidth = mTitle.getMeasuredWidth() ;
		mTitleHeight = mTitle.getMeasuredHeight() ;
		
		mDescription.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth - mPadding*2 - mHeaderWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mDescriptionWidth = mDescription.getMeasuredWidth() ;
		mDescriptionHeight = mDescription.getMeasuredHeight() ;
		
		mDivideLine.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth - mPadding*2, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST) ) ;
		mDivideHeight = mDivideLine.getMeasuredHeight() ;
		// The divider is stretched to the full row width minus a padding on each side, whatever
		// its own measured width is; only its height is kept.
		mDivideWidth = mViewWidth - mPadding*2 ;
		
		// The header height is not added, so the row's height comes only from paddings, the two
		// texts and the divider.
		mViewHeight = mPadding*4 + mTitleHeight + mDescriptionHeight + mDivideHeight ;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each child is re-measured to exactly the size cached in initMeasureParameters, so text
        // is not re-wrapped on every measure pass.
        mHeader.measure(
	        	MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY) ) ;
        
        mTitle.measure(
	        	MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY) ) ;
        
        mDescription.measure(
	        	MeasureSpec.makeMeasureSpec(mDescriptionWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mDescriptionHeight, MeasureSpec.EXACTLY) ) ;
        
        mDivideLine.measure(
	        	MeasureSpec.makeMeasureSpec(mDivideWidth, MeasureSpec.EXACTLY),
	        	MeasureSpec.makeMeasureSpec(mDivideHeight, MeasureSpec.EXACTLY) ) ;

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

	public void createLayoutRects() {
		mHeaderRect = new Rect() ;
		mTitleRect = new Rect() ;
		mDescriptionRect = new Rect() ;
	}
	
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mHeaderRect.left = mPadding ;
		mHeaderRect.right = mHeaderRect.left + mHeaderWidth ;
		mHeaderRect.top = mPadding ;
		mHeaderRect.bottom = mHeaderRect.top + mHeaderHeight ;
		
		mTitleRect.left = mHeaderRect.right + mPadding ;
		mTitleRect.right = mTitleRect.left + mTitleWidth ;
		// The title starts one padding below the header's top, so it sits lower than the header's
		// top edge instead of flush with it.
		mTitleRect.top = mHeaderRect.top + mPadding ;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight ;
		
		// The description is left-aligned with the title and placed one padding below it.
		mDescriptionRect.left = mTitleRect.left ;
		mDescriptionRect.right = mDescriptionRect.left + mDescriptionWidth ;
		mDescriptionRect.top = mTitleRect.bottom + mPadding ;
		mDescriptionRect.bottom = mDescriptionRect.top + mDescriptionHeight ;
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b) ;
		
		mHeader.layout(
    			mHeaderRect.left, 
    			mHeaderRect.top, 
    			mHeaderRect.right, 
    			mHeaderRect.bottom) ;
		
		mTitle.layout(
				mTitleRect.left, 
				mTitleRect.top, 
				mTitleRect.right, 
				mTitleRect.bottom) ;
		
		mDescription.layout(
				mDescriptionRect.left, 
				mDescriptionRect.top, 
				mDescriptionRect.right, 
				mDescriptionRect.bottom) ;
		
		// The divider has no Rect; its bottom is the row's bottom edge, so it moves with
		// mViewHeight.
		mDivideLine.layout(
				mPadding, 
				mViewHeight - mDivideHeight, 
				mPadding + mDivideWidth, 
				mViewHeight) ;
	}

	/**
	 * Children already come from the inflated layout in the constructor, so these hooks do nothing
	 * here.
	 */
	public void createChildViews(Context context) {}
	
	public void initChildViews(Context context) {}
	
	public void addChildViews() {}

}
