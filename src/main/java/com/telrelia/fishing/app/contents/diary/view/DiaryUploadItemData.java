/*
 * Plain holder of three private fields, an item type, an image description and text content, with
 * no accessors.
 */
package com.telrelia.fishing.app.contents.diary.view;

public class DiaryUploadItemData {

	private int itemType;
	private String imageDescription;
	private String textContent;

}
