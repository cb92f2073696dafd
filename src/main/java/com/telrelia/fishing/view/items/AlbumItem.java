/*
 * Lays out an album entry as a fixed-size picture centred at the top, with a full-width title
 * below it. The width comes from the inherited mViewWidth. initMeasureParameters derives the title
 * height and total height from it, onMeasure forces the children to those sizes, and
 * initLayoutRects computes the rects that onLayout applies. Each of these must run before the
 * next.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class AlbumItem extends ManualViewGroup {
	public ImageView mImg;
	public TextView mTitle;
	
	/**视图总宽高**/
	private int mViewHeight;
	private int mPadding;
	
	/**图片区域**/
	private int mImgWidth;
	private int mImgHeight;
	private Rect mImgRect;
	
	/**文字区域**/
	private int mTitleWidth;
	private int mTitleHeight;
	private Rect mTitleRect;
	
	public AlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.album_item, this);
		mImg = (ImageView) findViewById(R.id.img);
		mTitle = (TextView) findViewById(R.id.title);
	}
	
	public AlbumItem(Context context){
		this(context, null);
	}
	
	/**初始化对齐视图的参数**/
	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_middle);
		
		mImgWidth = getResources().getDimensionPixelSize(R.dimen.item_img_width);
		mImgHeight = getResources().getDimensionPixelSize(R.dimen.item_img_height);
		
		// The title is measured at the full width with the screen height as its cap, so its height
		// reflects how many lines the text wraps to at that width.
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mViewWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mScreenHeight,  MeasureSpec.AT_MOST));
		mTitleWidth = mViewWidth;
		mTitleHeight = mTitle.getMeasuredHeight();
		
		// Padding above the picture, between picture and title, and below the title.
		mViewHeight = mPadding * 3 + mImgHeight + mTitleHeight;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get exact sizes and the item reports mViewWidth by mViewHeight, whatever the
		// parent's specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mImg.measure(
				MeasureSpec.makeMeasureSpec(mImgWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mImgHeight,  MeasureSpec.EXACTLY));
		
		mTitle.measure(
				MeasureSpec.makeMeasureSpec(mTitleWidth,  MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(mTitleHeight,  MeasureSpec.EXACTLY));
		
		setMeasuredDimension(mViewWidth, mViewHeight);
	}
	/**
	 * Empty, as are the next two: both children come from the layout inflated in the constructor.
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
	}
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// The picture is centred horizontally: with a width of 360 and a 200-wide picture, left is
		// 80.
		mImgRect.left = (mViewWidth - mImgWidth)/2;
		mImgRect.right = mImgRect.left + mImgWidth;
		mImgRect.top = mPadding;
		mImgRect.bottom = mImgRect.top + mImgHeight;
		
		// The title spans the whole width from x = 0, one padding below the picture.
		mTitleRect.left = 0;
		mTitleRect.right = mTitleWidth;
		mTitleRect.top = mImgRect.bottom + mPadding;
		mTitleRect.bottom = mTitleRect.top + mTitleHeight;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mImg.layout(mImgRect.left, mImgRect.top, mImgRect.right, mImgRect.bottom);
		
		mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
	}
}
