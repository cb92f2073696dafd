/*
 * Inflates a title bar, an image pager and a notice line into this view group, then positions them
 * by hand in a square area whose side is the screen width. The pager fills the whole square. The
 * title is placed over the pager's top edge and the notice directly under the title, so both
 * overlap the pager. initMeasureParameters caches the sizes, onMeasure forces them with EXACTLY
 * specs, and initLayoutRects builds the rects that onLayout applies. Because inflation in the
 * constructor already creates and attaches the children, createChildViews and addChildViews do
 * nothing.
 */
package com.telrelia.fishing.layout.home;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.ManualViewGroup;
import com.telrelia.fishing.view.home.MarqueeText;

public class HomeContentTop extends ManualViewGroup {
    // 头部
    public HomeTitleView mHomeTitle;
    // 图片栏
    public ViewPager mHomeGallary;
    // 通知栏
    public MarqueeText mNotice;

    private int mHomeTitleWidth;
    private int mNoticeWidth;
    private int mNoticeHeight;
    private int mHomeGallaryWidth;
    private int mHomeGallaryHeight;
    private int mHomeTitleHeight;
    /**
     * This is the height this view reports; it is set equal to the gallery height, which makes the
     * view square.
     */
    private int mViewHeight;

    private Rect mNoticeRect;
    private Rect mHomeGallaryRect;
    private Rect mHomeTitleRect;

    public HomeContentTop(Context context) {
        super(context);
        // Inflating with this as the root attaches the inflated children directly to this group.
        // The casts below need the views with those ids to have exactly these types; otherwise a
        // ClassCastException is thrown.
        LayoutInflater.from(context).inflate(R.layout.home_content_top_online, this);
        mHomeTitle = (HomeTitleView) findViewById(R.id.home_title);
        mHomeGallary = (ViewPager) findViewById(R.id.home_gallary);
        mNotice = (MarqueeText) findViewById(R.id.notice);
    }

    @Override
    public void initMeasureParameters() {
        // The title spans the full screen width, and its height comes from its own measurement.
        mHomeTitleWidth = mScreenWidth;
        mHomeTitle.measure(
                MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeGallaryHeight, MeasureSpec.AT_MOST));
        mHomeTitleHeight = mHomeTitle.getMeasuredHeight();
        mHomeGallaryWidth = mScreenWidth;
        // The gallery is square: on a 1080-pixel-wide screen it is 1080 tall.
        mHomeGallaryHeight = mHomeGallaryWidth;

        mNotice.measure(
                MeasureSpec.makeMeasureSpec(mHomeGallaryWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeGallaryHeight, MeasureSpec.AT_MOST));
        // The notice is as wide as the gallery, and its height is its own measured height.
        mNoticeWidth = mHomeGallaryWidth;
        mNoticeHeight = mNotice.getMeasuredHeight();


        // The title and notice do not add to the height because they sit inside the gallery's
        // area.
        mViewHeight = mHomeGallaryHeight;
    }

    /**
     * Each child is re-measured with the exact cached sizes, and this view reports the screen
     * width by the square height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHomeTitle.measure(
                MeasureSpec.makeMeasureSpec(mHomeTitleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeTitleHeight, MeasureSpec.EXACTLY));
        mHomeGallary.measure(
                MeasureSpec.makeMeasureSpec(mHomeGallaryWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHomeGallaryHeight, MeasureSpec.EXACTLY));
        mNotice.measure(
                MeasureSpec.makeMeasureSpec(mNoticeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mNoticeHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(mScreenWidth, mViewHeight);
    }

    @Override
    public void createLayoutRects() {
        mHomeTitleRect = new Rect();
        mHomeGallaryRect = new Rect();
        mNoticeRect = new Rect();
    }

    @Override
    public void initLayoutRects(boolean changed, int l, int t, int r, int b) {
        mHomeTitleRect.left = 0;
        mHomeTitleRect.right = mHomeTitleWidth;
        mHomeTitleRect.top = 0;
        mHomeTitleRect.bottom = mHomeTitleHeight;

        mHomeGallaryRect.left = 0;
        mHomeGallaryRect.right = mHomeGallaryWidth;
        mHomeGallaryRect.top = 0;
        // The gallery starts at y = 0, the same place as the title, so the two overlap.
        mHomeGallaryRect.bottom = mHomeGallaryHeight;

        mNoticeRect.left = 0;
        mNoticeRect.right = mNoticeWidth;
        // The notice is stacked directly under the title. For example, with a title height of 120
        // and a notice height of 60, the notice spans 120 to 180.
        mNoticeRect.top = mHomeTitleRect.bottom;
        mNoticeRect.bottom = mNoticeRect.top + mNoticeHeight;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHomeTitle.layout(mHomeTitleRect.left, mHomeTitleRect.top, mHomeTitleRect.right,
                mHomeTitleRect.bottom);
        mHomeGallary.layout(mHomeGallaryRect.left, mHomeGallaryRect.top, mHomeGallaryRect.right,
                mHomeGallaryRect.bottom);
        mNotice.layout(mNoticeRect.left, mNoticeRect.top, mNoticeRect.right, mNoticeRect.bottom);
    }

    @Override
    public void createChildViews(Context context) {
    }

    @Override
    public void initChildViews(Context context) {
        // Starts the notice scrolling. This needs mNotice, which is already assigned by the
        // inflation in the constructor.
        mNotice.startScroll();
    }

    @Override
    public void addChildViews() {
    }
}
