/*
 * Only supplies the wrapped view. Header placement and pull detection come from
 * PullToRefreshListViewBase, and loading more at the end comes from EndlessListview.
 */
package com.telrelia.fishing.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An EndlessListview (load more at the end) with the pull-down refresh header.
 */
public class PullToRefreshEndlessListView extends PullToRefreshListViewBase<EndlessListview> {

    public PullToRefreshEndlessListView(Context context) {
        super(context);
    }

    public PullToRefreshEndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs inside the PullToRefreshBase constructor, before this class's fields are set, so it may
     * use only its arguments.
     */
    @Override
    protected EndlessListview createRefreshableView(Context context, AttributeSet attrs) {
        return new EndlessListview(context, attrs);
    }
}
