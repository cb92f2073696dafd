package com.telrelia.fishing.view.gridview.drag;

import java.util.List;

/**
 * List helper of the drag grid.
 */
public class DynamicGridUtils {

    /** Exchanges the elements at the two positions. */
    public static <T> void swap(List<T> list, int indexOne, int indexTwo) {
        T temp = list.get(indexOne);
        list.set(indexOne, list.get(indexTwo));
        list.set(indexTwo, temp);
    }
}
