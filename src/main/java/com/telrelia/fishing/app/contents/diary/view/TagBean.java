package com.telrelia.fishing.app.contents.diary.view;

/**
 * Tag of the diary editor's focused EditText: the item position it edits and the item type
 * ("text" or "image").
 */
public class TagBean {
    private int position;
    private String type;

    public TagBean(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
