package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telrelia.fishing.views.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A ListView with the pull-down refresh header. The list settings the older screens make on the
 * wrapper (divider, cache colour, scroll listener) go to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshListViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setDivider(Drawable divider) {
        getRefreshableView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    public void setCacheColorHint(int color) {
        getRefreshableView().setCacheColorHint(color);
    }

    /** The inner list; its empty view is set through the accessor. */
    static class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
