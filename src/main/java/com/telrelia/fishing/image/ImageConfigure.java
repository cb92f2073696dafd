package com.telrelia.fishing.image;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telrelia.fishing.App;

/**
 * Where the image loader keeps its disc cache. App configures the loader without a cache folder
 * of its own, so the loader uses its default cache directory, which this returns.
 */
public class ImageConfigure {

    private ImageConfigure() {
    }

    public static String getImageCacheDir() {
        return StorageUtils.getCacheDirectory(App.getInstance()).getAbsolutePath();
    }
}
