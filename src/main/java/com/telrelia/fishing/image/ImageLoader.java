package com.telrelia.fishing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * The app's own small image helper over the universal image loader: loads a picture by url into a
 * view or a listener, and looks up a picture already in the memory or disc cache.
 */
public class ImageLoader {

    public interface ImageLoaderListener {
        /** bitmap is null when the picture could not be loaded. */
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /** Turns a loaded picture into the one shown (e.g. rounded). */
    public interface ImageConverter {
        Bitmap convertImage(Bitmap bitmap);
    }

    /** Makes a picture from a uri that is no web address (e.g. a video thumbnail). */
    public interface ImageDecoder {
        Bitmap decodeImage(String uri);
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /** Shows defaultResId (when not 0) until the picture arrives. */
    public static void loadImage(String url, ImageView imageView, int defaultResId) {
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        loader().displayImage(url, imageView);
    }

    public static void loadImage(String url, final ImageLoaderListener listener) {
        loader().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoaded(imageUri, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoaded(imageUri, null);
            }
        });
    }

    /**
     * Returns the cached picture for url, or null. With a size, the memory cache entry of that
     * size is taken; with null, any size.
     */
    public static Bitmap getImageCache(String url, ImageSize size) {
        if (size != null) {
            Bitmap bitmap = loader().getMemoryCache().get(MemoryCacheUtil.generateKey(url, size));
            if (bitmap != null) {
                return bitmap;
            }
        } else {
            List<Bitmap> bitmaps = MemoryCacheUtil.findCachedBitmapsForImageUri(url, loader().getMemoryCache());
            if (!bitmaps.isEmpty()) {
                return bitmaps.get(0);
            }
        }
        File file = DiscCacheUtil.findInCache(url, loader().getDiscCache());
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
