/*
 * Builds one dock entry from an inflated layout: an icon, a title laid over the icon's lower edge,
 * and a small square count badge near the top right. initMeasureParameters works out each child
 * size from the screen width and the icon's natural size and caches it. onMeasure forces those
 * sizes on the children, and initLayoutRects turns them into rects that onLayout applies.
 * initMeasureParameters must run before onMeasure, or the sizes are zero, and createLayoutRects
 * must run before initLayoutRects, or the rects are null.
 */
package com.telrelia.fishing.view.dockbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

public class DockBarItem extends ManualViewGroup{
	public ImageView mDockIcon;
	private Rect mDockIconRect;
	private int mDockIconWidth;
	private int mDockIconHeight;
	
	public TextView mDockTitle;
	private Rect mDockTitleRect;
	private int mDockTitleWidth;
	private int mDockTitleHeight;

	public TextView mDockNum;
	private Rect mDockNumRect;
	private int mDockNumWidth;
	private int mDockNumHeight;
	
	private int mIconId;
	private int mTitleId;
	private int mId;
	
	private int mPadding;
	private int mTopPadding;
	
	private int mViewWidth;
	private int mViewHeight;
	
	/**
	 * This constructor inflates nothing and sets no ids, so the child fields stay null and getId
	 * returns 0.
	 */
	public DockBarItem(Context context){
		super(context);
	}
	
	public DockBarItem(Context context,int iconId,int titleId,int id){
		super(context);
		mIconId = iconId;
		mTitleId = titleId;
		mId = id;
		// Inflating with this view as the root makes the layout's children its own children, which
		// the three lookups below rely on.
		LayoutInflater.from(context).inflate(R.layout.dock_bar_item, this);
		mDockIcon = (ImageView)findViewById(R.id.dock_icon);
		mDockTitle = (TextView)findViewById(R.id.dock_title);
		mDockNum = (TextView)findViewById(R.id.dock_num);
	}

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.dock_padding);
		mTopPadding = getResources().getDimensionPixelSize(R.dimen.dock_padding_top);
		
		// each dock item takes a fifth of the screen width
		mViewWidth = mScreenWidth/5;
		
		// The icon is measured loosely against the whole screen so that its natural height becomes
		// the item's height.
		mDockIcon.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mDockIconWidth = mDockIcon.getMeasuredWidth();
		mDockIconHeight = mDockIcon.getMeasuredHeight();
		
		mDockTitle.measure(MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		// The title ignores its own measurement: it takes the full item width and a third of the
		// icon height, so a 120 px icon gives a 40 px title.
		mDockTitleWidth = mViewWidth;
		mDockTitleHeight = mDockIconHeight*1/3;
		
		mDockNum.measure(MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.AT_MOST),
								MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		// The badge is a square one sixth of the item width; on a 1080 px screen the item is 216
		// px and the badge 36 by 36.
		mDockNumWidth = mDockTitleWidth*1/6;
		mDockNumHeight = mDockNumWidth;
		
		mViewHeight = mDockIconHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming specs do not decide the final size: the children are forced to the cached
		// sizes, and the item reports a fifth of the screen width by the icon height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mDockIcon.measure(MeasureSpec.makeMeasureSpec(
				mDockIconWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockIconHeight,
				MeasureSpec.EXACTLY));
		mDockTitle.measure(MeasureSpec.makeMeasureSpec(
				mDockTitleWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockTitleHeight,
				MeasureSpec.EXACTLY));
		mDockNum.measure(MeasureSpec.makeMeasureSpec(
				mDockNumWidth,MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mDockNumHeight,
				MeasureSpec.EXACTLY));
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mDockIconRect = new Rect();
		mDockTitleRect = new Rect();
		mDockNumRect = new Rect();
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		mDockIconRect.left = (mViewWidth - mDockIconWidth)/2;
		mDockIconRect.right = mDockIconRect.left + mDockIconWidth;
		mDockIconRect.top = 0;
		mDockIconRect.bottom = mDockIconRect.top + mDockIconHeight;
		
		// title sits over the lower part of the icon
		mDockTitleRect.left = 0;
		mDockTitleRect.right = mViewWidth;
		// With a 120 px icon and a 40 px title, the title rect spans 77 to 120, three pixels
		// taller than its measured height.
		mDockTitleRect.top = mDockIconRect.bottom - mDockTitleHeight - 3;
		mDockTitleRect.bottom = mDockIconRect.bottom ;
		
		// The badge's right edge sits 30 px in from the item's right edge; with a 216 px item and
		// a 36 px badge it spans 150 to 186.
		mDockNumRect.right = mViewWidth -30;
		mDockNumRect.left = mDockNumRect.right - mDockNumWidth;
		mDockNumRect.top = mPadding ;
		mDockNumRect.bottom = mDockNumRect.top + mDockNumHeight;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mDockIcon.layout(mDockIconRect.left, mDockIconRect.top, mDockIconRect.right, mDockIconRect.bottom);
		mDockTitle.layout(mDockTitleRect.left, mDockTitleRect.top, mDockTitleRect.right, mDockTitleRect.bottom);
		mDockNum.layout(mDockNumRect.left, mDockNumRect.top, mDockNumRect.right, mDockNumRect.bottom);
	}

	@Override
	public void createChildViews(Context context) {
		
	}

	@Override
	public void initChildViews(Context context) {
		mDockIcon.setImageResource(mIconId);
		mDockTitle.setText(mTitleId);
	}

	@Override
	public void addChildViews() {
		
	}

	@Override
	public int getId() {
		return mId;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Only the icon and title follow the selected state; the count badge keeps its own.
		mDockIcon.setSelected(selected);
		mDockTitle.setSelected(selected);
		super.setSelected(selected);
	}

}
