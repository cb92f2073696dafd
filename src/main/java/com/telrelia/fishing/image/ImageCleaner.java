/*
 * Clears the Universal Image Loader disk cache. Without a listener the clear runs at once on the
 * calling thread. With a listener it is wrapped in a ClearCache task and submitted under the
 * "image_task" key through TaskUtils, and its work() clears the cache and then calls
 * finishImageClean.
 */
package com.telrelia.fishing.image;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrelia.task.AbstractTask;
import com.telrelia.task.TaskUtils;

import java.io.File;

public class ImageCleaner {

	/**
	 * 
	 * 清理图片缓存
	 */
	public static void clearImageCache(ImageCleanerListener listener){
		// A listener means the caller expects a callback, so the clear is queued as a task; a null
		// listener means the clear runs synchronously here.
		if(listener != null){
			ClearCache clearCache = new ClearCache(listener);
			TaskUtils.executeTask("image_task", clearCache);
		}else {
			clearCache();
		}
	}

	private static void clearCache(){
		ImageLoader.getInstance().clearDiscCache();
	}

	// 递归 -- 删除文件和文件下的文件
	@SuppressWarnings("unused")
	private static boolean delFile(File file){
		if (!file.exists()) {
			return true;
		}else {
			boolean flag = true;
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File file1 : files) {
					flag = delFile(file1);
				}
			}
			flag = file.delete();
			return flag;
		}
	}

	private static class ClearCache extends AbstractTask{
		ImageCleanerListener listener;
		ClearCache(ImageCleanerListener listener){
			this.listener = listener;
		}

		@Override
		public void work() {
			clearCache();
			if(listener != null){
				listener.finishImageClean();
			}
		}

	}

	public interface ImageCleanerListener{
		void finishImageClean();
	}

}
