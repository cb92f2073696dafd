/*
 * Builds a home screen block stacked top to bottom: a HomeMiddleOnline panel, a full-width
 * divider, a row of five image buttons, and a second divider. initMeasureParameters fixes every
 * size once, from the screen width and the padding_large dimension. onMeasure forces those sizes
 * on the children, initLayoutRects turns them into rectangles, and onLayout applies the
 * rectangles. createChildViews must run before initMeasureParameters, and createLayoutRects before
 * initLayoutRects, because each later step reads objects the earlier one creates.
 */
package com.telrelia.fishing.layout.home;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.ImageUtils;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.home.HomeDivideView;
import com.telrelia.fishing.view.home.HomeMiddleOnline;

/**
 * 在线模式主界面
 * 
 *
 */
public class HomeMenuOnline extends ManualViewGroup{
	
	/**
	 * The width formulas in initMeasureParameters hard-code 5 items and 6 gaps, so changing this
	 * also means changing those constants and mIds.
	 */
	public static final int length = 5;//Home_Menu_Item长度
	
	private HomeMenuListener mListener;//监听相应的点击事件
	
	/**
	 * 中部控件
	 */
	public HomeMiddleOnline mHomeMiddleOnline;
	private Rect mHomeMiddleOnlineRect;
	private int mHomeMiddleOnlineWidth;
	private int mHomeMiddleOnlineHeight;


	/**
	 * 顶部分割线
	 */
	public HomeDivideView mTopDivide;
	private Rect mTopDivideRect;
	private int mTopDivideWidth;
	private int mTopDivideHeight;
	
	/**
	 * 底部分割线
	 */
	public HomeDivideView mButtomDivide;
	private Rect mButtomDivideRect;
	private int mButtomDivideWidth;
	private int mButtomDivideHeight;
	/**
	 * It holds five mPadding gaps (above the panel, above each divider, above the row, below the
	 * bottom divider) plus the panel, two dividers and the row; padding 20, panel 300, divider 2
	 * and item 207 give 100+300+4+207 = 611.
	 */
	private int mViewHeight;//整个FrameLayout的高度
	
	
	/**
	 * 主界面服务选项
	 */
	public static final int[] mIds = {
		R.drawable.icon_fishing_spots,
		R.drawable.icon_diary,
		R.drawable.icon_article,
		R.drawable.icon_periphery,
		R.drawable.icon_competition
	};
	/**
	 * Indexed like mIds; each button's tag holds its index for the shared click listener.
	 */
	public ImageView[] mMenuItems;
	private Rect[] mMenuItemRects;
	private int mMenuItemWidth;
	private int mMenuItemHeight;
	
	
	
	private int mPadding;//基准距离

	/**
	 * 服务项的点击事件，按tag中的位置回调
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer index set in initChildViews; clicks are dropped while no
			// listener is set.
			int postion = (Integer) v.getTag();
			if(null != mListener) {
				mListener.onHomeMenuItemClick(postion);
			}
		}
	};

	/**
	 * 设置回调监听
	 * @param listener
	 */
	public void setMenuItemListener(HomeMenuListener listener) {
		mListener = listener;
	}

	public HomeMenuOnline(Context context) {
		super(context);
	}

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		/**
		 * 定位
		 */
		mHomeMiddleOnline.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
		mHomeMiddleOnlineWidth = mHomeMiddleOnline.getMeasuredWidth();
		mHomeMiddleOnlineHeight = mHomeMiddleOnline.getMeasuredHeight();
		/**
		 * 定分割线
		 */
		mTopDivideWidth = mScreenWidth;
		mTopDivide.measure(MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
		mTopDivideHeight = mTopDivide.getMeasuredHeight();
		// 下面的分割线与顶部相同
		mButtomDivideWidth = mTopDivideWidth;
		mButtomDivideHeight = mTopDivideHeight;
		/**
		 * 定主界面的服务项
		 */
		mMenuItemWidth = (mScreenWidth-6*mPadding)/5;
		// Example: a 720 px screen with padding 20 gives width (720-120)/5 = 120 and height
		// 120*195/113 = 207 after integer truncation.
		mMenuItemHeight = mMenuItemWidth*195/113;//服务图片的宽高比是固定的
		/**
		 * 定此空间的总长度
		 */
		mViewHeight = mPadding*4 + mHomeMiddleOnlineHeight + mPadding +mButtomDivideHeight*2 + mMenuItemHeight;
	}

	/**
	 * The incoming specs are ignored; children get the exact sizes fixed earlier and the view
	 * reports screen width by mViewHeight.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHomeMiddleOnline.measure(MeasureSpec.makeMeasureSpec(mHomeMiddleOnlineWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mHomeMiddleOnlineHeight, MeasureSpec.EXACTLY));
		mTopDivide.measure(MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTopDivideHeight, MeasureSpec.EXACTLY));
		mButtomDivide.measure(MeasureSpec.makeMeasureSpec(mButtomDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mButtomDivideHeight, MeasureSpec.EXACTLY));
		for (int i = 0; i < length; i++) {
			mMenuItems[i].measure(MeasureSpec.makeMeasureSpec(mMenuItemWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mMenuItemHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mHomeMiddleOnlineRect = new Rect();
		mTopDivideRect = new Rect();
		mButtomDivideRect = new Rect();
		mMenuItemRects = new Rect[length];
		for (int i = 0; i < length; i++) {
			mMenuItemRects[i] = new Rect();
		}
	}

	/**
	 * Follows the same stacking as mViewHeight: with the numbers above, the panel spans 20 to 320,
	 * the top divider 340 to 342, the items 362 to 569 and the bottom divider 589 to 591.
	 */
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		/**
		 * mHomeMiddleOnlineRect
		 */
		mHomeMiddleOnlineRect.left = mPadding;
		mHomeMiddleOnlineRect.right =mHomeMiddleOnlineRect.left + mHomeMiddleOnlineWidth;
		mHomeMiddleOnlineRect.top = mPadding;
		mHomeMiddleOnlineRect.bottom  = mHomeMiddleOnlineRect.top + mHomeMiddleOnlineHeight;
		/**
		 * mTopDivideRect
		 */
		mTopDivideRect.left = 0;
		mTopDivideRect.right = mTopDivideWidth;
		mTopDivideRect.top = mHomeMiddleOnlineRect.bottom+mPadding;
		mTopDivideRect.bottom = mTopDivideRect.top + mTopDivideHeight;

		/**
		 * mMenuItemRects
		 */
		int padding = (mScreenWidth-mMenuItemWidth*5)/6;//相邻图片的间隔距离
		// The leftover width is split over six gaps, and integer division can leave up to 5 px
		// unused at the right; with 120 px items and 20 px gaps the last item spans 580 to 700.
		for (int i = 0; i < length; i++) {
			mMenuItemRects[i].left = padding + padding*i + mMenuItemWidth*i;
			mMenuItemRects[i].right =mMenuItemRects[i].left + mMenuItemWidth;
			mMenuItemRects[i].top = mTopDivideRect.bottom+mPadding;
			mMenuItemRects[i].bottom = mMenuItemRects[i].top + mMenuItemHeight;
		}
		/**
		 * mButtomDivideRect
		 */
		mButtomDivideRect.left = 0;
		mButtomDivideRect.right = mButtomDivideWidth;
		mButtomDivideRect.top = mMenuItemRects[0].bottom+mPadding;
		mButtomDivideRect.bottom = mButtomDivideRect.top + mButtomDivideHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		/**
		 * 摆正中部控件
		 */
		mHomeMiddleOnline.layout(mHomeMiddleOnlineRect.left, mHomeMiddleOnlineRect.top,mHomeMiddleOnlineRect.right, mHomeMiddleOnlineRect.bottom);
		/**
		 * 摆正分割线
		 */
		mTopDivide.layout(mTopDivideRect.left, mTopDivideRect.top, mTopDivideRect.right, mTopDivideRect.bottom);
		mButtomDivide.layout(mButtomDivideRect.left, mButtomDivideRect.top, mButtomDivideRect.right, mButtomDivideRect.bottom);
		/**
		 * 摆正服务项目
		 */
		for (int i = 0; i < length; i++) {
			mMenuItems[i].layout(mMenuItemRects[i].left, mMenuItemRects[i].top, mMenuItemRects[i].right, mMenuItemRects[i].bottom);
		}
	}

	@Override
	public void createChildViews(Context context) {
		mHomeMiddleOnline = new HomeMiddleOnline(context);
		mTopDivide = new HomeDivideView(context);
		mButtomDivide = new HomeDivideView(context);
		
		mMenuItems = new ImageView[length];
		
		for (int i = 0; i < length; i++) {
			mMenuItems[i] = new ImageView(context);
		}
	}

	@Override
	public void initChildViews(Context context) {
		/**
		 * 初始化是子View的定位，只需定制其属性
		 */
		for (int i = 0; i < length; i++) {
			// FIT_XY stretches each icon over the fixed-ratio box, and the tag i is what the
			// listener reports.
			mMenuItems[i].setScaleType(ImageView.ScaleType.FIT_XY);
			Drawable mDrawable = getResources().getDrawable(mIds[i]);
			mMenuItems[i].setImageDrawable(ImageUtils.createSelector(context, mDrawable));
			mMenuItems[i].setTag(i);
			mMenuItems[i].setOnClickListener(mOnClickListener);
		}
	}

	@Override
	public void addChildViews() {
		// Child order panel, top divider, items, bottom divider fixes drawing order and child
		// indexes.
		addView(mHomeMiddleOnline);
		addView(mTopDivide);
		for (int i = 0; i < length; i++) {
			addView(mMenuItems[i]);
		}
		addView(mButtomDivide);
	}

	/**
	 * 回调接口，定制点击事件
	 *
	 */
	public interface HomeMenuListener {
		/**
		 * position runs from 0 to length-1 and matches the index in mIds.
		 */
		public void onHomeMenuItemClick(int position);
	}
}
