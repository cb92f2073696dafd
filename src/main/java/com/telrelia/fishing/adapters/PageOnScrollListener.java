package com.telrelia.fishing.adapters;

import android.widget.AbsListView;

import net.tsz.afinal.FinalHttp;

/**
 * Asks a paged list adapter for its next page once the last row comes into view, while the adapter
 * is idle (state 0) and the server holds more than it has.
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
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAdapter != null && mAdapter.mState == 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && mAdapter.mMax > mAdapter.mCount) {
			mAdapter.getMore(mFinalHttp);
		}
	}
}
