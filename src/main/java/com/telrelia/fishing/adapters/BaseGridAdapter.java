/*
 * Renders grid cells. Data cells come from the subclass's createNormalView, and error, loading and
 * empty cells either reuse the recycled view or build a new one. Unlike the parent's getView, it
 * ignores the custom status text ids and always shows the default empty text.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrelia.fishing.R;
import com.telrelia.fishing.view.items.ListErrorItem;
import com.telrelia.fishing.view.items.ListLoadingItem;
import com.telrelia.fishing.view.items.ListTextItem;

public abstract class BaseGridAdapter<T> extends BaseListAdapter<T> {

	public BaseGridAdapter(Context ctx) {
		super(ctx);

	}

	public BaseGridAdapter(Context ctx, int max) {
		super(ctx, max);

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		int viewType = getItemViewType(position);
		
		View view = null;
		switch (viewType) {
		case LIST_ITEM_TYPE_NORMAL:
			T item = (T) getItem(position);
			view = createNormalView(mContext, position, v, item);
			break;
		case LIST_ITEM_TYPE_ERROR:
			ListErrorItem errorItem;
			// This cast holds because getItemViewType and getViewTypeCount make the list recycle
			// views per type, so a view handed back for an error row was built as an error row.
			if (v == null) {
				errorItem = new ListErrorItem(mContext);
			} else {
				errorItem = (ListErrorItem) v;
			}
			
			view = errorItem;
			break;
		case LIST_ITEM_TYPE_LOADING:
			
			ListLoadingItem loadingItem;
			if (v == null) {
				loadingItem = new ListLoadingItem(mContext);
			} else {
				loadingItem = (ListLoadingItem) v;
			}
			
			view = loadingItem;
			break;
		case LIST_ITEM_TYPE_NO_DATA:
			
			
			ListTextItem txtItem;
			if (v == null) {
				txtItem = new ListTextItem(mContext);
			} else {
				txtItem = (ListTextItem) v;
			}
			txtItem.mTxt.setText(R.string.list_no_item);
			view = txtItem;
			break;

		}
		return view;
	}

}
