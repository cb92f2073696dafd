/*
 * Builds a menu that stacks, from top to bottom, a horizontally centred HomeMiddleOffline block, a
 * divider, a row of five tappable icons and a second divider, separated by mPadding gaps.
 * initMeasureParameters derives every size from the screen width, the padding dimension and the
 * children's own measurements. onMeasure applies those sizes exactly, initLayoutRects converts
 * them into rects, and onLayout places the children. Each icon stores its index as its tag, and
 * one shared click listener passes that index to the HomeMenuListener set through
 * setMenuItemListener.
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
import com.telrelia.fishing.view.home.HomeMiddleOffline;

public class HomeMenuOffline extends ManualViewGroup {
    public HomeMiddleOffline mHomeMiddleOffline;

    public HomeDivideView mTopDivide;

    public HomeDivideView mButtomDivide;

    /**
     * The icon count sizes mMenuItems and mMenuItemRects and indexes mIds. mIds needs at least
     * this many entries, or initChildViews throws ArrayIndexOutOfBoundsException.
     */
    public static final int length = 5;
    // 钓点、日记、文章、周边、赛事
    public ImageView[] mMenuItems;
    public static final int mIds[] = {R.drawable.icon_fishing_spots, R.drawable.icon_diary,
            R.drawable.icon_article, R.drawable.icon_periphery, R.drawable.icon_competition};


    private int mHomeMiddleOfflineWidth;
    private int mHomeMiddleOfflineHeight;

    private int mTopDivideWidth;
    private int mTopDivideHeight;

    private int mButtomDivideWidth;
    private int mButtomDivideHeight;

    private int mMenuItemWidth;
    private int mMenuItemHeight;

    private int mViewHeight;
    private int mPadding;

    private Rect mHomeMiddleOfflineRect;
    private Rect mTopDivideRect;
    /**
     * Holds one rect per icon, at the same index as in mMenuItems.
     */
    private Rect[] mMenuItemRects;
    private Rect mButtomDivideRect;

    /**
     * When this is null, icon clicks are ignored.
     */
    private HomeMenuListener mListener;

    public HomeMenuOffline(Context context) {
        super(context);
    }

    public void setMenuItemListener(HomeMenuListener listener) {
        mListener = listener;
    }

    @Override
    public void initMeasureParameters() {
        // This one dimension sets every vertical gap between sections and also the horizontal gap
        // used to size the icons.
        mPadding = getResources().getDimensionPixelSize(R.dimen.padding_large);
        mHomeMiddleOffline.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));
        // The middle block keeps its own measured width, unlike the dividers, which span the
        // screen; it is centred in initLayoutRects.
        mHomeMiddleOfflineWidth = mHomeMiddleOffline.getMeasuredWidth();
        mHomeMiddleOfflineHeight = mHomeMiddleOffline.getMeasuredHeight();

        mTopDivideWidth = mScreenWidth;
        mTopDivide.measure(
                MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
        mTopDivideHeight = mTopDivide.getMeasuredHeight();

        mButtomDivideWidth = mTopDivideWidth;
        // The bottom divider is never measured on its own here; it copies the top divider's width
        // and height.
        mButtomDivideHeight = mTopDivideHeight;

        // Leaves room for six gaps around the five icons. With a screen width of 1080 and a
        // padding of 30: (1080 - 180) / 5 = 180.
        mMenuItemWidth = (mScreenWidth - mPadding * (length + 1)) / length;
        // Keeps a fixed 113:195 width-to-height ratio. An icon 180 wide becomes 180 * 195 / 113 =
        // 310 after integer division.
        mMenuItemHeight = mMenuItemWidth * 195 / 113;

        // The height holds five paddings: four above the bottom divider and one below it. With a
        // padding of 30, a middle height of 200, a divider height of 2 and an icon height of 310,
        // the total is 120 + 200 + 30 + 4 + 310 = 664.
        mViewHeight = mPadding * 4 + mHomeMiddleOfflineHeight + mPadding + mButtomDivideHeight * 2
                + mMenuItemHeight;
    }

    /**
     * All children get their cached exact sizes, and the menu reports the screen width by the
     * mViewHeight computed above.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHomeMiddleOffline.measure(
                MeasureSpec.makeMeasureSpec(mHomeMiddleOfflineWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeMiddleOfflineHeight, MeasureSpec.EXACTLY));
        mTopDivide.measure(
                MeasureSpec.makeMeasureSpec(mTopDivideWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTopDivideHeight, MeasureSpec.EXACTLY));
        mButtomDivide.measure(
                MeasureSpec.makeMeasureSpec(mButtomDivideWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mButtomDivideHeight, MeasureSpec.EXACTLY));
        for (int i = 0; i < length; i++) {
            mMenuItems[i].measure(
                    MeasureSpec.makeMeasureSpec(mMenuItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mMenuItemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mHomeMiddleOfflineRect = new Rect();
        mTopDivideRect = new Rect();
        mButtomDivideRect = new Rect();
        mMenuItemRects = new Rect[length];
        for (int i = 0; i < length; i++) {
            mMenuItemRects[i] = new Rect();
        }
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        // Centres the middle block horizontally: a width of 600 on a 1080 screen gives left 240
        // and right 840.
        mHomeMiddleOfflineRect.left = (mScreenWidth - mHomeMiddleOfflineWidth) / 2;
        mHomeMiddleOfflineRect.right = mHomeMiddleOfflineRect.left + mHomeMiddleOfflineWidth;
        mHomeMiddleOfflineRect.top = mPadding;
        mHomeMiddleOfflineRect.bottom = mHomeMiddleOfflineRect.top + mHomeMiddleOfflineHeight;

        mTopDivideRect.left = 0;
        mTopDivideRect.right = mTopDivideWidth;
        mTopDivideRect.top = mHomeMiddleOfflineRect.bottom + mPadding;
        mTopDivideRect.bottom = mTopDivideRect.top + mTopDivideHeight;

        // The gap is recomputed from the actual icon width. Icon i starts at gap * (i + 1) + i *
        // width; with a gap of 30 and a width of 180, icon 2 spans 450 to 630.
        int padding = (mScreenWidth - length * mMenuItemWidth) / (length + 1);
        for (int i = 0; i < length; i++) {
            mMenuItemRects[i].left = padding * (i + 1) + i * mMenuItemWidth;
            mMenuItemRects[i].right = mMenuItemRects[i].left + mMenuItemWidth;
            // All icons share one top edge, one padding below the top divider.
            mMenuItemRects[i].top = mTopDivideRect.bottom + mPadding;
            mMenuItemRects[i].bottom = mMenuItemRects[i].top + mMenuItemHeight;
        }

        mButtomDivideRect.left = 0;
        mButtomDivideRect.right = mButtomDivideWidth;
        // The bottom divider is placed using icon 0's bottom edge, which is the same for every
        // icon in the row.
        mButtomDivideRect.top = mMenuItemRects[0].bottom + mPadding;
        mButtomDivideRect.bottom = mButtomDivideRect.top + mButtomDivideHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHomeMiddleOffline.layout(mHomeMiddleOfflineRect.left, mHomeMiddleOfflineRect.top,
                mHomeMiddleOfflineRect.right, mHomeMiddleOfflineRect.bottom);
        mTopDivide.layout(mTopDivideRect.left, mTopDivideRect.top, mTopDivideRect.right,
                mTopDivideRect.bottom);
        mButtomDivide.layout(mButtomDivideRect.left, mButtomDivideRect.top, mButtomDivideRect.right,
                mButtomDivideRect.bottom);
        for (int i = 0; i < length; i++) {
            mMenuItems[i].layout(mMenuItemRects[i].left, mMenuItemRects[i].top,
                    mMenuItemRects[i].right, mMenuItemRects[i].bottom);
        }
    }

    @Override
    public void createChildViews(Context context) {
        mHomeMiddleOffline = new HomeMiddleOffline(context);
        mTopDivide = new HomeDivideView(context);
        mButtomDivide = new HomeDivideView(context);
        // The icon views are created in index order, so mMenuItems[i] later shows mIds[i].
        mMenuItems = new ImageView[length];
        for (int i = 0; i < length; i++) {
            mMenuItems[i] = new ImageView(context);
        }
    }

    @Override
    public void initChildViews(Context context) {
        for (int i = 0; i < length; i++) {
            mMenuItems[i].setScaleType(ImageView.ScaleType.FIT_XY);
            Drawable mDrawable = getResources().getDrawable(mIds[i]);
            mMenuItems[i].setImageDrawable(ImageUtils.createSelector(context, mDrawable));
            // The tag holds the icon's index; mOnClickListener reads it back to report which icon
            // was tapped.
            mMenuItems[i].setTag(i);
            mMenuItems[i].setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void addChildViews() {
        // This order sets the child indices. The laid-out rects do not overlap, so the order does
        // not change what is visible.
        addView(mHomeMiddleOffline);
        addView(mTopDivide);
        for (int i = 0; i < length; i++) {
            addView(mMenuItems[i]);
        }
        addView(mButtomDivide);
    }

    /**
     * Receives the tapped icon's index, from 0 to length - 1, in the same order as mIds.
     */
    public interface HomeMenuListener {
        public void onHomeMenuItemClick(int position);
    }

    /**
     * One instance serves all the icons. It unboxes the Integer tag set in initChildViews and
     * forwards it only when a listener is set.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int postion = (Integer) v.getTag();
            if (mListener != null) {
                mListener.onHomeMenuItemClick(postion);
            }
        }
    };

}
