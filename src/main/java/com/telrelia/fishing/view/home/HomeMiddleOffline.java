/*
 * Stacks a user header over an OfflineMarks view, both taken from an inflated layout and centered
 * horizontally on the screen. initMeasureParameters measures both at their natural size and caches
 * them, and onMeasure forces those sizes. initLayoutRects puts the marks at the top and starts the
 * header a quarter of the marks height lower, so the two overlap.
 */
package com.telrelia.fishing.view.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.UserHeaderView;

public class HomeMiddleOffline extends ManualViewGroup{
	public OfflineMarks mMarks;
	private Rect mMarksRect;
	private int mMarksWidth;
	private int mMarksHeight;
	
	public UserHeaderView mUserHeader;
	private Rect mUserHeaderRect;
	private int mUserHeaderWidth;
	private int mUserHeaderHeight;
	
	private int mViewHeight;
	
	public HomeMiddleOffline(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.home_middle_offline, this);
		mMarks = (OfflineMarks)findViewById(R.id.marks);
		mUserHeader = (UserHeaderView)findViewById(R.id.user_header);
	}
	
	public HomeMiddleOffline(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.home_middle_offline, this);
		mMarks = (OfflineMarks)findViewById(R.id.marks);
		mUserHeader = (UserHeaderView)findViewById(R.id.user_header);
	}
	
	@Override
	public void initMeasureParameters() {
		mMarks.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mMarksWidth = mMarks.getMeasuredWidth();
		mMarksHeight = mMarks.getMeasuredHeight();
		
		mUserHeader.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mUserHeaderWidth = mUserHeader.getMeasuredWidth();
		mUserHeaderHeight = mUserHeader.getMeasuredHeight();
		
		// user header starts a quarter of the marks height down
		mViewHeight = mMarksHeight/4+mUserHeaderHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMarks.measure(MeasureSpec.makeMeasureSpec(
				mMarksWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mMarksHeight,
				MeasureSpec.EXACTLY));
		mUserHeader.measure(MeasureSpec.makeMeasureSpec(
				mUserHeaderWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mUserHeaderHeight,
				MeasureSpec.EXACTLY));
		// The final size is the screen width and the cached height; the incoming specs are not
		// used.
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mMarksRect = new Rect();
		mUserHeaderRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mUserHeaderRect.left = (mScreenWidth - mUserHeaderWidth)/2;
		mUserHeaderRect.right = mUserHeaderRect.left + mUserHeaderWidth;
		// With 200 px marks and a 300 px header, the header spans 50 to 350 and the view is 350 px
		// tall, matching the height set in initMeasureParameters.
		mUserHeaderRect.top = mMarksHeight/4;
		mUserHeaderRect.bottom = mUserHeaderRect.top + mUserHeaderHeight;
		
		mMarksRect.left = (mScreenWidth-mMarksWidth)/2;
		mMarksRect.right = mMarksRect.left + mMarksWidth ;
		mMarksRect.top = 0;
		// The marks keep their full height from the top; if that height is more than a quarter of
		// itself plus the header's height, their bottom lies below the view's measured height.
		mMarksRect.bottom = mMarksHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mMarks.layout(mMarksRect.left, mMarksRect.top, mMarksRect.right, mMarksRect.bottom);
		mUserHeader.layout(mUserHeaderRect.left, mUserHeaderRect.top, mUserHeaderRect.right, mUserHeaderRect.bottom);
	}

	@Override
	public void createChildViews(Context context) {
		
	}

	@Override
	public void initChildViews(Context context) {
		
	}

	/**
	 * Nothing is added here, since both children already belong to this view through the inflation
	 * in the constructors.
	 */
	@Override
	public void addChildViews() {
		
	}
}
