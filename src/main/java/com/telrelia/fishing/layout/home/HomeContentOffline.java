/*
 * Fills a screen-wide area of height mViewHeight with a HomeContentTop pinned to the top edge and
 * a HomeMenuOffline pinned to the bottom edge. Sizing runs in two passes. initMeasureParameters
 * lets each child measure itself under AT_MOST limits and caches its height. onMeasure then forces
 * those cached sizes on the children with EXACTLY specs. initLayoutRects turns the cached sizes
 * into rectangles that onLayout applies, so createChildViews must have run before
 * initMeasureParameters, and createLayoutRects before initLayoutRects.
 */
package com.telrelia.fishing.layout.home;

import android.content.Context;
import android.graphics.Rect;

import com.telrelia.fishing.view.ManualViewGroup;

public class HomeContentOffline extends ManualViewGroup {
    public HomeContentTop mTopContent;
    // 菜单
    public HomeMenuOffline mHomeMenuOffline;

    private int mTopContentWidth;
    private int mTopContentHeight;
    private int mHomeMenuOfflineWidth;
    private int mHomeMenuOfflineHeight;

    private Rect mHomeMenuOfflineRect;
    private Rect mTopContentRect;

    public HomeContentOffline(Context context) {
        super(context);
    }

    @Override
    public void initMeasureParameters() {
        // Width is fixed to the screen width; only the height is taken from the child's own
        // measurement.
        mTopContentWidth = mScreenWidth;
        mTopContent.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
        mTopContentHeight = mTopContent.getMeasuredHeight();
        mHomeMenuOffline.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST));
        mHomeMenuOfflineWidth = mScreenWidth;
        mHomeMenuOfflineHeight = mHomeMenuOffline.getMeasuredHeight();
    }

    /**
     * The incoming specs go only to super. The view always reports mScreenWidth by mViewHeight,
     * and each re-measure reuses the cached sizes until initMeasureParameters runs again.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTopContent.measure(
                MeasureSpec.makeMeasureSpec(mTopContentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mTopContentHeight, MeasureSpec.EXACTLY));
        mHomeMenuOffline.measure(
                MeasureSpec.makeMeasureSpec(mHomeMenuOfflineWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeMenuOfflineHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mTopContentRect = new Rect();
        mHomeMenuOfflineRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mTopContentRect.left = 0;
        mTopContentRect.right = mTopContentWidth;
        // The top content starts at y = 0 and is as tall as its cached measured height.
        mTopContentRect.top = 0;
        mTopContentRect.bottom = mTopContentHeight;

        mHomeMenuOfflineRect.left = 0;
        mHomeMenuOfflineRect.right = mHomeMenuOfflineWidth;
        // Anchors the menu to the bottom edge. With mViewHeight 1800 and a menu height of 700, the
        // top is 1100 and the bottom is 1800. If the two heights add up to more than mViewHeight,
        // the children overlap.
        mHomeMenuOfflineRect.top = mViewHeight - mHomeMenuOfflineHeight;
        mHomeMenuOfflineRect.bottom = mHomeMenuOfflineRect.top + mHomeMenuOfflineHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mTopContent.layout(mTopContentRect.left, mTopContentRect.top, mTopContentRect.right,
                mTopContentRect.bottom);
        mHomeMenuOffline.layout(mHomeMenuOfflineRect.left, mHomeMenuOfflineRect.top,
                mHomeMenuOfflineRect.right, mHomeMenuOfflineRect.bottom);
    }

    @Override
    public void createChildViews(Context context) {
        mTopContent = new HomeContentTop(context);
        mHomeMenuOffline = new HomeMenuOffline(context);
    }

    @Override
    public void initChildViews(Context context) {
    }

    @Override
    public void addChildViews() {
        // The menu is added second, so by default it is drawn over the top content wherever the
        // two overlap.
        addView(mTopContent);
        addView(mHomeMenuOffline);
    }

}
