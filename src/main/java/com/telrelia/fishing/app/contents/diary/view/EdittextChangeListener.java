/*
 * Callback for a text edit at a given position.
 */
package com.telrelia.fishing.app.contents.diary.view;

public interface EdittextChangeListener {
    void edittextChange(String value,int position);
}
