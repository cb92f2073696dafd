/*
 * Shows a row of equal-width title TextViews with one extra highlighted TextView, the slide tab,
 * that marks the selected title and slides under a TranslateAnimation when another title is
 * tapped. The titles are added first and the slide tab last, so the tab draws on top. Sizes come
 * from measuring the first title and from the background drawable's padding. onLayout places
 * children using the rects filled by initLayoutRects. The listener receives the selected position
 * when it is registered, when initChildViews runs and when a slide animation ends.
 */
package com.telrelia.fishing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class SlideTitleView extends ManualViewGroup {
	/**
	 * Title count used only by the single-argument constructor. The attribute constructor and
	 * setSlideTitles take the count from the array length.
	 */
	public static final int TITLE_NUM = 3;

	private TextView mSlideTab;

	private Rect[] mTitleRects;
	private Rect mSlideTabRect;

	private TextView[] mTitles;

	private CharSequence[] mTitleStrs;

	/**
	 * Index of the selected title. It also fixes the slide tab's animated offset and its text.
	 */
	private int mCurPos = 0;

	private int titleNum;

	private int mViewWidth;
	private int mViewHeight;

	private int mTitleWidth;
	private int mTitleHeight;

	private int mSlideTabWidth;
	private int mSlideTabHeight;

	private Rect mPaddingRect;

	private onSlideItemListener mListener;

	public SlideTitleView(Context context) {
		super(context);
		
		mTitleStrs = getResources().getStringArray(R.array.world_titles);

		setBackgroundResource(R.drawable.tab_bg);

		mPaddingRect = new Rect();

		titleNum = TITLE_NUM;

		mTitles = new TextView[titleNum];
		for (int i = 0; i < titleNum; i++) {
			mTitles[i] = (TextView) LayoutInflater.from(context).inflate(
					R.layout.title_item, null);
		}
		// Inflated from the same layout as the titles so it matches their size and style. It is
		// added last so it draws above them.
		mSlideTab = (TextView) LayoutInflater.from(context).inflate(
				R.layout.title_item, null);

		for (int i = 0; i < titleNum; i++)
			addView(mTitles[i]);
		addView(mSlideTab);

		createLayoutRects();
	}

	public SlideTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.Slide_Title);
		mTitleStrs = typedAttrs.getTextArray(R.styleable.Slide_Title_slideTitles);
		typedAttrs.recycle();
		// Falls back to the default array when the slideTitles attribute is absent.
		if (mTitleStrs == null) {
			mTitleStrs = getResources().getStringArray(R.array.world_titles);
		}

		setBackgroundResource(R.drawable.tab_bg);

		mPaddingRect = new Rect();

		titleNum = mTitleStrs.length;

		mTitles = new TextView[titleNum];
		for (int i = 0; i < titleNum; i++) {
			mTitles[i] = (TextView) LayoutInflater.from(context).inflate(
					R.layout.title_item, null);
		}
		mSlideTab = (TextView) LayoutInflater.from(context).inflate(
				R.layout.title_item, null);

		for (int i = 0; i < titleNum; i++)
			addView(mTitles[i]);
		addView(mSlideTab);

		createLayoutRects();
	}

	/**
	 * Loads the string array and rebuilds the views and rects through setSlideTitles.
	 */
	public void setTitleIds(int titlesId) {
		setSlideTitles(getResources().getStringArray(titlesId));
	}

	/**
	 * A null array is ignored. Otherwise selection resets to 0, all children are removed and
	 * recreated, and initChildViews reports position 0 to any listener.
	 */
	public void setSlideTitles(String[] titles) {
		if (titles == null) {
			return;
		}

		titleNum = titles.length;
		mTitleStrs = titles;
		mCurPos = 0;

		this.removeAllViews();

		mTitles = new TextView[titleNum];
		for (int i = 0; i < titleNum; i++) {
			mTitles[i] = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.title_item, null);
		}
		mSlideTab = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.title_item, null);

		for (int i = 0; i < titleNum; i++)
			addView(mTitles[i]);

		addView(mSlideTab);

		createLayoutRects();
		reMeasure();
		initChildViews(getContext());

	}

	public interface onSlideItemListener {
		void onSlideItemClick(int position);
	}

	/**
	 * Calls back at once with the current position so the caller can sync its content before any
	 * tap.
	 */
	public void setOnSlideItemClickListener(onSlideItemListener listener) {
		mListener = listener;

		if (mListener != null) {
			mListener.onSlideItemClick(mCurPos);
		}
	}

	/**
	 * Every title is assumed to be as wide as the first. For a 120-pixel title, 3 titles and 10
	 * pixels of padding left and right, the view width is 3*120 + 20 = 380.
	 */
	@Override
	public void initMeasureParameters() {
		mTitles[0].measure(MeasureSpec.makeMeasureSpec(mScreenWidth,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
				mScreenHeight, MeasureSpec.AT_MOST));

		mTitleWidth = mTitles[0].getMeasuredWidth();
		mTitleHeight = mTitles[0].getMeasuredHeight();

		// getBackground relies on the tab_bg background set in both constructors.
		this.getBackground().getPadding(mPaddingRect);
		mViewHeight = mTitleHeight + mPaddingRect.top + mPaddingRect.bottom;
		mViewWidth = titleNum * mTitleWidth + mPaddingRect.left
				+ mPaddingRect.right;

		mSlideTabWidth = mTitleWidth;
		mSlideTabHeight = mTitleHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured size is overwritten below, so the parent's specs never limit this view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < titleNum; i++) {
			mTitles[i].measure(MeasureSpec.makeMeasureSpec(mTitleWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					mTitleHeight, MeasureSpec.EXACTLY));
		}

		mSlideTab.measure(MeasureSpec.makeMeasureSpec(mSlideTabWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				mSlideTabHeight, MeasureSpec.EXACTLY));

		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	@Override
	public void createLayoutRects() {
		mTitleRects = new Rect[titleNum];
		for (int i = 0; i < titleNum; i++) {
			mTitleRects[i] = new Rect();
		}
		mSlideTabRect = new Rect();
	}

	/**
	 * Title i starts at padding.left + i*width; with padding 10 and width 120, title 2 spans 250
	 * to 370. The slide tab is always laid out over title 0.
	 */
	@Override
	public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < titleNum; i++) {
			mTitleRects[i].left = mPaddingRect.left + mTitleWidth * i;
			mTitleRects[i].right = mTitleRects[i].left + mTitleWidth;
			mTitleRects[i].top = mPaddingRect.top;
			mTitleRects[i].bottom = mTitleRects[i].top + mTitleHeight;

		}

		mSlideTabRect.left = mPaddingRect.left;
		mSlideTabRect.right = mSlideTabRect.left + mSlideTabWidth;
		mSlideTabRect.top = mPaddingRect.top;
		mSlideTabRect.bottom = mSlideTabRect.top + mSlideTabHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		for (int i = 0; i < titleNum; i++) {
			mTitles[i].layout(mTitleRects[i].left, mTitleRects[i].top,
					mTitleRects[i].right, mTitleRects[i].bottom);
		}

		mSlideTab.layout(mSlideTabRect.left, mSlideTabRect.top,
				mSlideTabRect.right, mSlideTabRect.bottom);
	}

	@Override
	public void createChildViews(Context context) {
	}

	@Override
	public void initChildViews(Context context) {
		for (int i = 0; i < titleNum; i++) {
			mTitles[i].setText(mTitleStrs[i]);
			// The index is stored as the view id, and the click listener reads it back as the
			// position.
			mTitles[i].setId(i);
			mTitles[i].setOnClickListener(mOnItemClickListener);
		}
		mSlideTab.setBackgroundResource(R.drawable.tab_btn);
		mSlideTab.setTextColor(this.getResources().getColor(R.color.blue_color));
		// Shows the first title, which matches the slide tab's layout position over title 0.
		mSlideTab.setText(mTitleStrs[0]);

		if (mListener != null) {
			mListener.onSlideItemClick(mCurPos);
		}
	}

	@Override
	public void addChildViews() {
	}

	/**
	 * Tapping the selected title does nothing. Animation offsets are relative to the tab's layout
	 * slot over title 0. Moving from title 0 to title 2 with width 120 animates from 0 to 240.
	 * Fill-after keeps the tab at the target visually, though its layout stays at slot 0.
	 */
	public OnClickListener mOnItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = v.getId();
			if (mCurPos != pos) {
				// All parameters of TranslateAnimation are relative, not
				// absolute position value.
				Animation mSlideAnimation = new TranslateAnimation(
						mTitleRects[mCurPos].left - mPaddingRect.left,
						mTitleRects[pos].left - mPaddingRect.left,
						0,0);
				mSlideAnimation.setDuration(300);
				mSlideAnimation.setFillBefore(true);
				mSlideAnimation.setFillAfter(true);
				mSlideAnimation.setAnimationListener(mAnimationListener);
				// mCurPos is updated before the animation starts, so onAnimationStart shows the
				// new title's text.
				mCurPos = pos;
				mSlideTab.startAnimation(mSlideAnimation);

			}
		}
	};

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mSlideTab.setText(mTitleStrs[mCurPos]);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each tap creates a new animation, so detaching the listener from the finished one
			// affects no later slide.
			animation.setAnimationListener(null);
			if (mListener != null) {
				mListener.onSlideItemClick(mCurPos);
			}
		}
	};
}
