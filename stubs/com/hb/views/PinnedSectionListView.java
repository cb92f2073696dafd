// Stand-in for the pinned-section list library (com.hb.views): a ListView whose adapter marks the
// section header item types; the header pinned at the top while scrolling is not drawn, the rows
// show as in a plain ListView.
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateSections() {
        invalidateViews();
    }
}
