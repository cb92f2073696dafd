/*
 * One photo album: its name, an image count and its entries.
 */
package com.telrelia.pic.chooser;

import java.util.List;

/**
 * 图片目录对象
 *
 */

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
