package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrelia.fishing.views.pulltorefresh.internal.LoadingLayout;

/**
 * Shared part of the list wrappers: the pull header is the list's first header row (so item
 * positions seen by click listeners count it), and the list is ready for a pull when that row is
 * at the top.
 */
public abstract class PullToRefreshListViewBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshListViewBase(Context context) {
        super(context);
    }

    public PullToRefreshListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addHeaderLayout(LoadingLayout header) {
        getRefreshableView().addHeaderView(header, null, false);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
