package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page when the user scrolls to its last row. The caller loads
 * the page, then calls loadingCompleted (ready for the next one) or allLoadingComplete (no more
 * pages; the footer says so until resetAllLoadingComplete).
 */
public class EndlessListview extends ListView implements AbsListView.OnScrollListener {

    /** Called when the next page should be loaded. */
    public interface PullLoadingListViewListener {
        public void onLoading();
    }

    private EndlessListViewFooter mFooter;
    private PullLoadingListViewListener mLoadingListener;
    private boolean mLoading;
    private boolean mAllLoaded;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public EndlessListview(Context context) {
        super(context);
        init(context);
    }

    public EndlessListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mFooter = new EndlessListViewFooter(context);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public EndlessListViewFooter getEndlessListViewFoot() {
        return mFooter;
    }

    public void setLoadingListener(PullLoadingListViewListener listener) {
        mLoadingListener = listener;
    }

    /** The page asked for has arrived (or failed); the next scroll to the end asks again. */
    public void loadingCompleted() {
        mLoading = false;
        if (!mAllLoaded) {
            mFooter.setState(EndlessListViewFooter.STATE_NORMAL);
        }
    }

    /** There are no more pages: scrolling to the end no longer asks for one. */
    public void allLoadingComplete() {
        mLoading = false;
        mAllLoaded = true;
        mFooter.setState(EndlessListViewFooter.STATE_NO_MORE);
    }

    public void resetAllLoadingComplete() {
        mAllLoaded = false;
        if (!mLoading) {
            mFooter.setState(EndlessListViewFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    // Only a scroll by the user reaches here with a non-idle state, so laying out a short list
    // doesn't start a load by itself.
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE || mLoading || mAllLoaded
                || mLoadingListener == null) {
            return;
        }
        boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (hasItems && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mFooter.setState(EndlessListViewFooter.STATE_LOADING);
            mLoadingListener.onLoading();
        }
    }
}
