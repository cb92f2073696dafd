/*
 * Adapter contract for a reorderable grid: which positions may move, the column count, and
 * applying a move.
 */
package com.telrelia.fishing.view.gridview.drag;

public interface  DynamicGridAdapterInterface{
	
	boolean canReorder(final int position);
	int getColumnCount();
	void reorderItems(final int originalPosition, final int newPosition);
	
}
