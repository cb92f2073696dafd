/*
 * Describes one photo and adapts it to PhotoViewBaseBean by answering that base's getters from
 * public fields: file_path becomes the image URL, id the photo id, and count_comment and
 * count_favorite the counts.
 */
package com.telrelia.fishing.beans;

import java.io.Serializable;

public class PhotoInfo extends PhotoViewBaseBean implements Serializable {
	private static final long serialVersionUID = 294455824625560992L;

	public int uid;
	public String file_path;
	public int dateline;
	public String description;
	public String nickname;
	public int count_comment;
	public int id;
	public int count_favorite;
	public String title;
	@Override
	public String getImageUrl() {
		// The stored file_path is returned as-is as the image URL.
		return file_path;
	}
	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public int getCommentCount() {
		return count_comment;
	}
	@Override
	public int getFavoriteCount() {
		return count_favorite;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public int getPhotoId() {
		return id;
	}
}
