/*
 * Reorders items and hides the item being dragged in a drag grid.
 */
package com.telrelia.fishing.app.contents.diary.view;

//编辑写钓鱼日记的gridview中拖拽功能
public  interface DragGridBaseAdapter{
    public void reorderItems(int oldPosition, int newPostion);
    public void setHideItem(int hidePosition);
}
