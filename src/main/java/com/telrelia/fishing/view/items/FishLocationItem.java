/*
 * Lays out a location list row: a name line with an address line beneath it on the left, and an
 * arrow image on the right that spans the row's full height. initMeasureParameters measures the
 * arrow first, gives the name and address the remaining width, and caches their heights and the
 * row height. onMeasure forces the children to those sizes, initLayoutRects turns them into the
 * Rects allocated by createLayoutRects, and onLayout applies them.
 */
package com.telrelia.fishing.view.items;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;

/**
 * 获取位置list 的item
 * 
 * @FileName FishLocationItem.java
 */
public class FishLocationItem extends ManualViewGroup {

    /** POI名称 */
    public TextView    mTitle;
    /** POI地址 */
    public TextView    mAddress;
    /** 箭头 */
    public ImageView   mArrow;

    /** view高 */
    private int        mViewHeight;
    /** padding */
    private int        mPadding;

    /** POI名称宽高 */
    private int        mTitleWidth, mTitleHeight;
    /** POI地址宽高 */
    private int        mAddressWidth, mAddressHeight;
    /** 箭头宽高 */
    private int        mArrowWidth, mArrowHeight;

    /** POI名称布局 */
    private Rect       mTitleRect;
    /** POI地址布局 */
    private Rect       mAddressRect;
    /** 箭头布局 */
    private Rect       mArrowRect;

    public FishLocationItem(Context context) {
        super(context);

        // Inflates into this group so the lookups below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.fish_location_item, this);
        mTitle = (TextView)findViewById(R.id.title);
        mAddress = (TextView)findViewById(R.id.address);
        mArrow = (ImageView)findViewById(R.id.arrow);
    }

    /**
     * The children already come from the inflated layout, so this hook and the two below do
     * nothing.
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

    @Override
    public void initMeasureParameters() {
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);

        // The arrow keeps its natural width, up to the screen width; only its width is read here.
        mArrow.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mArrowWidth = mArrow.getMeasuredWidth();
        // Three paddings cover the left edge, the gap before the arrow and the right edge; for
        // example 1080 - 3*30 - 40 = 950 px for both text lines with 30 px padding and a 40 px
        // arrow.
        mTitleWidth = mScreenWidth - mPadding * 3 - mArrowWidth;
        mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mTitleHeight = mTitle.getMeasuredHeight();
        mAddressWidth = mTitleWidth;
        mAddress.measure(MeasureSpec.makeMeasureSpec(mAddressWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        mAddressHeight = mAddress.getMeasuredHeight();

        // The row height is both texts plus a padding above and below; the arrow is then stretched
        // to that full height instead of its measured one.
        mViewHeight = mTitleHeight + mAddressHeight + mPadding * 2;
        mArrowHeight = mViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mTitle.measure(MeasureSpec.makeMeasureSpec(mTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTitleHeight, MeasureSpec.EXACTLY));
        mAddress.measure(MeasureSpec.makeMeasureSpec(mAddressWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mAddressHeight, MeasureSpec.EXACTLY));
        mArrow.measure(MeasureSpec.makeMeasureSpec(mArrowWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mArrowHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mTitleRect = new Rect();
        mAddressRect = new Rect();
        mArrowRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mTitleRect.left = mPadding;
        mTitleRect.right = mTitleRect.left + mTitleWidth;
        mTitleRect.top = mPadding;
        mTitleRect.bottom = mTitleRect.top + mTitleHeight;

        mAddressRect.left = mTitleRect.left;
        mAddressRect.right = mAddressRect.left + mAddressWidth;
        // The address sits directly under the name with no gap, at the same left edge and width.
        mAddressRect.top = mTitleRect.bottom;
        mAddressRect.bottom = mAddressRect.top + mAddressHeight;

        // The arrow starts one padding right of the text column and runs from the row's top to its
        // bottom, so with the numbers above it spans 1010 to 1050, leaving 30 px on the right.
        mArrowRect.left = mTitleRect.right + mPadding;
        mArrowRect.right = mArrowRect.left + mArrowWidth;
        mArrowRect.top = 0;
        mArrowRect.bottom = mViewHeight;
    }

    /**
     * Places the children at the Rects from initLayoutRects; the l, t, r and b arguments are not
     * used for positions.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        mTitle.layout(mTitleRect.left, mTitleRect.top, mTitleRect.right, mTitleRect.bottom);
        mAddress.layout(mAddressRect.left, mAddressRect.top, mAddressRect.right, mAddressRect.bottom);
        mArrow.layout(mArrowRect.left, mArrowRect.top, mArrowRect.right, mArrowRect.bottom);
    }
}
