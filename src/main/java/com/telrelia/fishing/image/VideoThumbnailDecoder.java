/*
 * Decodes a video's mini thumbnail from the media store, using the numeric id after the last slash
 * of the given string. The shared instance uses the context passed to the most recent getInstance
 * call, so getInstance must run before decodeImage.
 */
package com.telrelia.fishing.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

public class VideoThumbnailDecoder implements ImageLoader.ImageDecoder {
	
	private static Context sContext;
	
	private static VideoThumbnailDecoder sDecoder;
	
	public static VideoThumbnailDecoder getInstance(Context context) {
		if(sDecoder == null) {
			sDecoder = new VideoThumbnailDecoder();
		}
		sContext = context;
		return sDecoder;
	}

	private VideoThumbnailDecoder() {
	}
	
	@Override
	public Bitmap decodeImage(String uri_string) {
		Bitmap bitmap = null;
		try {
			ContentResolver cr = sContext.getContentResolver();
			String thumb_id_str = uri_string.substring(uri_string.lastIndexOf('/') + 1);
			int thumb_id = Integer.parseInt(thumb_id_str);
			
			BitmapFactory.Options options=new BitmapFactory.Options();  
			options.inDither=false;   //disable dithering
			options.inPreferredConfig=Bitmap.Config.ARGB_8888;   
			// A sample size of 4 decodes at a quarter of the width and height.
			options.inSampleSize=4;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, thumb_id, MediaStore.Video.Thumbnails.MINI_KIND, options);
		} catch (Exception e) {
		}
		
		
		return bitmap;
	}

}
