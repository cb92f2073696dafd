/*
 * Title bar that inflates home_title_view into itself, then sizes and places its three children by
 * hand: the mark button at the left, the title centered, and the region button at the right, all
 * centered vertically. initMeasureParameters measures each child at its natural size within the
 * screen and derives the bar height. onMeasure forces those sizes, while initLayoutRects and
 * onLayout apply fixed positions. The child create, init and add hooks are empty because inflation
 * already supplies the children.
 */
package com.telrelia.fishing.layout.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

/**
 * 主界面系统标题
 * 
 *
 */
public class HomeTitleView extends ManualViewGroup{

	/**
	 * 标题栏的三个菜单项
	 */
	public ImageView mMarkBtn;
	private Rect mMarkBtnRect;
	private int mMarkBtnWidth;
	private int mMarkBtnHeight;
	
	public TextView mAppTitle;
	private Rect mAppTitleRect;
	private int mAppTitleWidth;
	private int mAppTitleHeight;
	
	public TextView mRegionBtn;
	private Rect mRegionBtnRect;
	private int mRegionBtnWidth;
	private int mRegionBtnHeight;
	
	private int mViewHeight;
	private int mPadding;
	
	public HomeTitleView(Context context) {
		super(context);
		// Inflating with this as root attaches the layout's views as children, which lets
		// findViewById find them below.
		LayoutInflater.from(context).inflate(R.layout.home_title_view,this);
		mMarkBtn = (ImageView)findViewById(R.id.mark_btn);
		mAppTitle = (TextView)findViewById(R.id.app_title);
		mRegionBtn = (TextView)findViewById(R.id.region_btn);
		/**
		 * 设定背景色
		 */
		setBackgroundColor(getResources().getColor(R.color.home_title_bar_bg));
	}
	/**
	 * Used for inflation from XML; repeats the setup of the single-argument constructor.
	 */
	public HomeTitleView(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.home_title_view,this);
		mMarkBtn = (ImageView)findViewById(R.id.mark_btn);
		mAppTitle = (TextView)findViewById(R.id.app_title);
		mRegionBtn = (TextView)findViewById(R.id.region_btn);
		/**
		 * 设定背景色
		 */
		setBackgroundColor(getResources().getColor(R.color.home_title_bar_bg));
	}
	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.title_bar_padding);
		/**
		 * 定位
		 */
		//左边的MarkBtn
		mMarkBtn.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mMarkBtnWidth = mMarkBtn.getMeasuredWidth();
		mMarkBtnHeight = mMarkBtn.getMeasuredHeight();
		//中间的Title
		mAppTitle.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mAppTitleWidth = mAppTitle.getMeasuredWidth();
		mAppTitleHeight = mAppTitle.getMeasuredHeight();
		//右边的RegionBtn
		mRegionBtn.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		int measuredRegionWidth = mRegionBtn.getMeasuredWidth();
		// The region button is at least a fifth of the screen wide: on a 720 px screen a 100 px
		// measurement becomes 144, while 200 stays 200.
		mRegionBtnWidth = measuredRegionWidth > (mScreenWidth/5) ? measuredRegionWidth : (mScreenWidth/5);
		mRegionBtnHeight = mRegionBtn.getMeasuredHeight();
		/**
		 * 定controller高度
		 */
		int barContentHeight = Math.max(mMarkBtnHeight, mAppTitleHeight);
		mViewHeight = barContentHeight + 2*mPadding;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent specs are ignored; the bar reports screen width by mViewHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMarkBtn.measure(MeasureSpec.makeMeasureSpec(mMarkBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mMarkBtnHeight, MeasureSpec.EXACTLY));
		mAppTitle.measure(MeasureSpec.makeMeasureSpec(mAppTitleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mAppTitleHeight, MeasureSpec.EXACTLY));
		mRegionBtn.measure(MeasureSpec.makeMeasureSpec(mRegionBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mRegionBtnHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}
	@Override
	public void createLayoutRects() {
		mMarkBtnRect = new Rect();
		mAppTitleRect = new Rect();
		mRegionBtnRect = new Rect();
	}
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mMarkBtnRect.left = mPadding;
		mMarkBtnRect.top = (mViewHeight - mMarkBtnHeight)/2;
		mMarkBtnRect.right = mMarkBtnRect.left + mMarkBtnWidth;
		mMarkBtnRect.bottom = mMarkBtnRect.top + mMarkBtnHeight;
		
		// The title is centered on the full screen width, not on the space between the buttons.
		mAppTitleRect.left = mScreenWidth/2 - mAppTitleWidth/2;
		mAppTitleRect.top = (mViewHeight - mAppTitleHeight)/2;
		mAppTitleRect.right = mAppTitleRect.left + mAppTitleWidth;
		mAppTitleRect.bottom = mAppTitleRect.top + mAppTitleHeight;
		
		// The region button is right-aligned with an mPadding margin: 720-12-144 = 564.
		mRegionBtnRect.left = mScreenWidth - mPadding - mRegionBtnWidth;
		mRegionBtnRect.top = (mViewHeight - mRegionBtnHeight)/2;
		mRegionBtnRect.right = mRegionBtnRect.left + mRegionBtnWidth;
		mRegionBtnRect.bottom = mRegionBtnRect.top + mRegionBtnHeight;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mMarkBtn.layout(mMarkBtnRect.left, mMarkBtnRect.top, mMarkBtnRect.right, mMarkBtnRect.bottom);
		mAppTitle.layout(mAppTitleRect.left, mAppTitleRect.top, mAppTitleRect.right, mAppTitleRect.bottom);
		mRegionBtn.layout(mRegionBtnRect.left, mRegionBtnRect.top, mRegionBtnRect.right, mRegionBtnRect.bottom);
	}
	@Override
	public void createChildViews(Context context) {}
	@Override
	public void initChildViews(Context context) {}
	@Override
	public void addChildViews() {}
	
}
