/*
 * Lays out an online home screen as two screen-wide children: a HomeContentTop at the top and a
 * HomeMenuOnline at the bottom edge of the mViewHeight area. initMeasureParameters asks each child
 * for its natural height under AT_MOST limits and stores it. onMeasure replays the stored sizes as
 * EXACTLY specs. initLayoutRects converts them into rects for onLayout to apply. The children come
 * from createChildViews and the rects from createLayoutRects, so both must exist before the
 * measuring and layout methods use them.
 */
package com.telrelia.fishing.layout.home;

import android.content.Context;
import android.graphics.Rect;

import com.telrelia.fishing.view.ManualViewGroup;

public class HomeContentOnline extends ManualViewGroup {
    public HomeContentTop mTopContent;
    // 菜单
    public HomeMenuOnline mHomeMenuOnline;

    private int mTopContentWidth;
    private int mTopContentHeight;
    private int mHomeMenuOnlineWidth;
    private int mHomeMenuOnlineHeight;

    private Rect mHomeMenuOnlineRect;
    private Rect mTopContentRect;

    public HomeContentOnline(Context context) {
        super(context);
    }

    @Override
    public void initMeasureParameters() {
        // Only the height comes from the child; the width is always the screen width.
        mTopContentWidth = mScreenWidth;
        mTopContent.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
        mTopContentHeight = mTopContent.getMeasuredHeight();
        mHomeMenuOnline.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
        mHomeMenuOnlineWidth = mScreenWidth;
        mHomeMenuOnlineHeight = mHomeMenuOnline.getMeasuredHeight();
    }

    /**
     * The parent's specs do not change the outcome: the reported size is always mScreenWidth by
     * mViewHeight, and the children receive the sizes cached in initMeasureParameters.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTopContent.measure(
                MeasureSpec.makeMeasureSpec(mTopContentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTopContentHeight, MeasureSpec.EXACTLY));
        mHomeMenuOnline.measure(
                MeasureSpec.makeMeasureSpec(mHomeMenuOnlineWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeMenuOnlineHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mTopContentRect = new Rect();
        mHomeMenuOnlineRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mTopContentRect.left = 0;
        mTopContentRect.right = mTopContentWidth;
        mTopContentRect.top = 0;
        // The top content is placed at the origin with its cached height.
        mTopContentRect.bottom = mTopContentHeight;

        mHomeMenuOnlineRect.left = 0;
        mHomeMenuOnlineRect.right = mHomeMenuOnlineWidth;
        // Bottom alignment: with mViewHeight 1800 and a menu height of 650, the menu spans 1150 to
        // 1800. Nothing limits the top content's height, so the two children can overlap.
        mHomeMenuOnlineRect.top = mViewHeight - mHomeMenuOnlineHeight;
        mHomeMenuOnlineRect.bottom = mHomeMenuOnlineRect.top + mHomeMenuOnlineHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTopContent.layout(mTopContentRect.left, mTopContentRect.top, mTopContentRect.right,
                mTopContentRect.bottom);
        mHomeMenuOnline.layout(mHomeMenuOnlineRect.left, mHomeMenuOnlineRect.top,
                mHomeMenuOnlineRect.right, mHomeMenuOnlineRect.bottom);
    }

    @Override
    public void createChildViews(Context context) {
        mTopContent = new HomeContentTop(context);
        mHomeMenuOnline = new HomeMenuOnline(context);
    }

    @Override
    public void initChildViews(Context context) {
    }

    @Override
    public void addChildViews() {
        addView(mTopContent);
        // Being added last, the menu draws on top of the top content by default if they overlap.
        addView(mHomeMenuOnline);
    }

}
