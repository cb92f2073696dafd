/*
 * Click listener that stops the poster pager's automatic scrolling; the stored position is unused.
 */
package com.telrelia.fishing.app.contents.found.view;

import android.view.View;

public class PosterClickListener implements View.OnClickListener {
    private int position;
    private AutoScrollViewPager mPosterPager;

    public PosterClickListener(int position, AutoScrollViewPager mPosterPager) {
        this.position = position;
        this.mPosterPager = mPosterPager;
    }

    @Override
    public void onClick(View v) {
        //点击图片后停止定时任务
        mPosterPager.stopAutoScroll();
    }
}
