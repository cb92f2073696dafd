package com.telrelia.fishing.adapters;

import android.widget.AbsListView;

import net.tsz.afinal.FinalHttp;

/**
 * Asks a paged list adapter for its next page once the list comes to rest showing its last row.
 */
public class PageOnScrollListener implements AbsListView.OnScrollListener {

    private final BaseListAdapter<?> mAdapter;
    private final FinalHttp mFinalHttp;

    public PageOnScrollListener(BaseListAdapter<?> adapter, FinalHttp finalHttp) {
        mAdapter = adapter;
        mFinalHttp = finalHttp;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a list whose last page has arrived (STATE_NORMAL) asks for the next one.
        if (scrollState == SCROLL_STATE_IDLE && mAdapter.mState == AdapterState.STATE_NORMAL
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            mAdapter.getMore(mFinalHttp);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
