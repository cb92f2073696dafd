/*
 * Fits a divider, a row of five image buttons and a second divider into a band of given height.
 * mViewHeight is not declared here, so it comes from ManualViewGroup and must already hold the
 * band height when initMeasureParameters runs. Items first take the full height left between the
 * dividers, with width from the 113:195 ratio. If five of them plus six padding gaps overflow the
 * screen width, mark is set and the items are sized from the width instead. initLayoutRects picks
 * one of two placements by mark, and onLayout applies it.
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

public class HomeMenuView extends ManualViewGroup{
	
	/**
	 * 标记当上下两个分割界面与中间图片过近时的调整
	 */
	private boolean mark = false;
	public static final int length = 5;//Home_Menu_Item长度
	
	private HomeMenuListener mListener;//监听相应的点击事件
	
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
	 * 主界面服务选项
	 */
	public static final int[] mIds = {
		R.drawable.icon_fishing_spots,
		R.drawable.icon_diary,
		R.drawable.icon_article,
		R.drawable.icon_periphery,
		R.drawable.icon_competition
	};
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

	public HomeMenuView(Context context) {
		super(context);
	}

	@Override
	public void initMeasureParameters() {
		mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
		/**
		 * 定分割线
		 */
		mTopDivideWidth = mScreenWidth;
		mTopDivide.measure(MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
		// Both dividers share this height, which is measured against mViewHeight as an upper
		// bound.
		mTopDivideHeight = mTopDivide.getMeasuredHeight();
		// 下面的分割线与顶部相同
		mButtomDivideWidth = mTopDivideWidth;
		mButtomDivideHeight = mTopDivideHeight;
		/**
		 * 定主界面的服务项height
		 */
		int freeHeight = mViewHeight-mButtomDivideHeight*2-2*mPadding;
		// freeHeight is the height left for the item row after both dividers and two mPadding gaps:
		// 400-4-40 = 356.
		mMenuItems[0].measure(MeasureSpec.makeMeasureSpec(freeHeight, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST));
		int itemHeight = Math.min(mMenuItems[0].getMeasuredHeight(), freeHeight);
		/**
		 * 排除由于服务项本身在上下分割线与之间过高引起的问题
		 */
		if(itemHeight <= freeHeight) {
			// The icon's height is capped at the free height, items are sized to fill it
			// and the width follows the 113:195 ratio: 356*113/195 = 206.
			mMenuItemHeight = freeHeight;
			mMenuItemWidth = mMenuItemHeight*113/195;//服务图片的宽高比是固定的
			/**
			 * 避免因上下分割距离过近引起的主界面图片重叠问题
			 */
			if((mMenuItemWidth*5+mPadding*6)>mScreenWidth) {
				mark = true;
				mMenuItemWidth = (mScreenWidth-mPadding*6)/5;
				mMenuItemHeight = mMenuItemWidth*195/113;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent specs are ignored; the view reports screen width by the given band height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mTopDivide.measure(MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mTopDivideHeight, MeasureSpec.EXACTLY));
		mButtomDivide.measure(MeasureSpec.makeMeasureSpec(mButtomDivideWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mButtomDivideHeight, MeasureSpec.EXACTLY));
		for (int i = 0; i < length; i++) {
			mMenuItems[i].measure(MeasureSpec.makeMeasureSpec(mMenuItemWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mMenuItemHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mTopDivideRect = new Rect();
		mButtomDivideRect = new Rect();
		mMenuItemRects = new Rect[length];
		for (int i = 0; i < length; i++) {
			mMenuItemRects[i] = new Rect();
		}
	}

	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		// Both branches center the row vertically at (mViewHeight-mMenuItemHeight)/2; they differ
		// in horizontal gaps and where the dividers go.
		if(mark) {
			/**
			 * 定位图片
			 */
			for (int i = 0; i < length; i++) {
				// The gaps here are exactly mPadding, matching the width formula used when mark is
				// set, so 120 px items with padding 20 end at 700 on a 720 px screen.
				mMenuItemRects[i].left = mPadding+mPadding*i + mMenuItemWidth*i;
				mMenuItemRects[i].right =mMenuItemRects[i].left + mMenuItemWidth;
				mMenuItemRects[i].top = (mViewHeight-mMenuItemHeight)/2;
				mMenuItemRects[i].bottom = mMenuItemRects[i].top + mMenuItemHeight;
			}
			/**
			 * mTopDivideRect
			 */
			int dividerMargin = ((mViewHeight-mMenuItemHeight)/2-mTopDivideHeight)/2;
			// dividerMargin puts each divider midway in the free band above or below the row. Height
			// 400, item 207 and divider 2 give (96-2)/2 = 47, so the top divider spans 47 to 49,
			// the items 96 to 303, and the bottom divider 350 to 352.
			mTopDivideRect.left = 0;
			mTopDivideRect.right = mTopDivideWidth;
			mTopDivideRect.top = dividerMargin;
			mTopDivideRect.bottom = mTopDivideRect.top + mTopDivideHeight;
			/**
			 * mButtomDivideRect
			 */
			mButtomDivideRect.left = 0;
			mButtomDivideRect.right = mButtomDivideWidth;
			mButtomDivideRect.top = mMenuItemRects[0].bottom+dividerMargin;
			mButtomDivideRect.bottom = mButtomDivideRect.top + mButtomDivideHeight;
		} else{
			/**
			 * mTopDivideRect
			 */
			mTopDivideRect.left = 0;
			mTopDivideRect.right = mTopDivideWidth;
			// In this branch the top divider sits flush with the top edge.
			mTopDivideRect.top = 0;
			mTopDivideRect.bottom = mTopDivideHeight;
			/**
			 * mButtomDivideRect
			 */
			mButtomDivideRect.left = 0;
			mButtomDivideRect.right = mButtomDivideWidth;
			mButtomDivideRect.top = mMenuItemRects[0].bottom+mPadding;
			mButtomDivideRect.bottom = mButtomDivideRect.top + mButtomDivideHeight;
			/**
			 * mMenuItemRects
			 */
			int padding = (mScreenWidth-mMenuItemWidth*5)/6;//相邻图片的间隔距离
			// Spare width is split into six equal gaps: a 1200 px screen with 206 px items gives
			// (1200-1030)/6 = 28, and a 356 px row in a 400 px band spans 22 to 378.
			for (int i = 0; i < length; i++) {
				mMenuItemRects[i].left = padding + padding*i + mMenuItemWidth*i;
				mMenuItemRects[i].right =mMenuItemRects[i].left + mMenuItemWidth;
				mMenuItemRects[i].top = (mViewHeight-mMenuItemHeight)/2;
				mMenuItemRects[i].bottom = mMenuItemRects[i].top + mMenuItemHeight;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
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
			mMenuItems[i].setScaleType(ImageView.ScaleType.FIT_XY);
			Drawable mDrawable = getResources().getDrawable(mIds[i]);
			mMenuItems[i].setImageDrawable(ImageUtils.createSelector(context, mDrawable));
			mMenuItems[i].setTag(i);
			mMenuItems[i].setOnClickListener(mOnClickListener);
		}
	}

	@Override
	public void addChildViews() {
		// The children are added as top divider, items, then bottom divider, which sets their
		// drawing order and child indexes.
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
		 * position is the clicked item's index in mIds, 0 to length-1.
		 */
		public void onHomeMenuItemClick(int position);
	}
}
