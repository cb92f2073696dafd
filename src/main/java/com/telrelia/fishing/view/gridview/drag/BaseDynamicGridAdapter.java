package com.telrelia.fishing.view.gridview.drag;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of DynamicGridView. It keeps its own copy of the items (set replaces it) so that a
 * drop can reorder them; subclasses only supply getView.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private Context mContext;
    private List<Object> mItems = new ArrayList<Object>();
    private int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
        mItems.addAll(items);
    }

    /** Replaces the items with the given ones and redraws the grid. */
    public void set(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    /** Exchanges the items at the two positions (the dragged one and the one it was dropped on). */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        DynamicGridUtils.swap(mItems, originalPosition, newPosition);
        notifyDataSetChanged();
    }
}
