/*
 * Declares a public and an internal setter for an empty-placeholder view.
 */
package com.telrelia.fishing.views.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	public void setEmptyViewInternal(View emptyView);
	
}
