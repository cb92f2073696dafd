/*
 * Serializable so lists of these can travel in Intent extras between chooser screens.
 */
package com.telrelia.pic.chooser;

import java.io.Serializable;

/**
 * 传递过来的图片对应实体
 *
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
