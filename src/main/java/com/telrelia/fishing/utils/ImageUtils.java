package com.telrelia.fishing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.telrelia.fishing.R;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.app.contents.diary.MImageLoadFinishListener;
import com.telrelia.fishing.app.logics.SettingLogic;
import com.telrelia.fishing.view.FastBlur;
import com.telrelia.fishing.view.UserHeaderView;

import java.io.File;
import java.io.IOException;

public class ImageUtils {
    /**
     * Log tag built from the class name; ChangeProgress uses it to log download progress.
     */
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Formed by appending "cache/" to Setting.sExternalStoragePath, so that base path needs a
     * trailing separator for the result to name a subdirectory.
     */
    public static final String IMAGE_CAHCE_PATH_EXTERNAL = Setting.sExternalStoragePath
            + "cache/";

    /**
     * Same "cache/" suffix appended to Setting.sCachePath, with the same need for a trailing
     * separator.
     */
    public static final String IMAGE_CAHCE_PATH_DATA = Setting.sCachePath
            + "cache/";

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ImageUtils() {

    }

    public static void init(Context context) {
    }


    public static void initImageLoader(Context context) {

    }

    public static boolean isImageCached(String url) {
        File f = DiscCacheUtil.findInCache(url, ImageLoader.getInstance()
                .getDiscCache());
        if (f != null && f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows url in view with rid as the placeholder and decides whether to download now or wait
     * for a tap. If downloading is not allowed and clickToDownload is false, the view just keeps
     * rid. If clickToDownload is true, it shows the click-download drawable instead and loads on
     * tap through mImageViewClickListener.
     */
    public static void displayImage(ImageView view, String url, int rid,
            boolean clickToDownload) {
        // The tag doubles as a dedupe key. A String tag equal to url means the same request was
        // already made, so the method returns without touching the view; binding "a.jpg" twice in
        // a row loads once. A different String or a null tag is replaced by url. A tag of any
        // other type is left unchanged, and the load goes ahead.
        if (view.getTag() instanceof String) {
            String oldUrl = (String) view.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                view.setTag(url);
            }
        } else if (view.getTag() == null) {
            view.setTag(url);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        // Zero or negative ids fall back to default_pic, so callers may pass 0 to mean no
        // placeholder of their own.
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(rid);
        } else {
            // Download gate: go ahead on Wi-Fi, when SettingLogic.isAutoDownloadImageUnder3G() is
            // true, or when the disc cache already holds the image, so no traffic is needed.
            if (Setting.isWifiConnected
                    || SettingLogic.isAutoDownloadImageUnder3G()
                    || isImageCached(url)) {
                // The placeholder goes in first, so a reused view does not keep its previous image
                // while the new one loads.
                view.setImageResource(rid);
                // The two-argument overload has its completion callback clear the click listener.
                // It is also cleared here at once, so a tap handler left over from an earlier
                // binding cannot fire.
                if (clickToDownload) {
                    displayImageWithoutCheck3G(view, url);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                } else {
                    displayImageWithoutCheck3G(view, url, false);
                }
            } else {
                // Downloading is not allowed. With clickToDownload, the tag is set to the prefixed
                // url, which mImageViewClickListener reads back and loads without the gate.
                if (clickToDownload) {
                    view.setImageResource(R.drawable.ic_image_default_click_download);
                    view.setTag(url);
                    view.setOnClickListener(mImageViewClickListener);
                    view.setClickable(true);
                } else {
                    view.setImageResource(rid);
                }
            }
        }
    }

    /**
     * Same flow as displayImage, except when downloading is not allowed. Then the view gets
     * ic_image_default_fill_width_click in both the click and no-click cases, not rid or the
     * click-download drawable.
     */
    public static void displayImageNotWifi(ImageView view, String url, int rid,
            boolean clickToDownload) {
        if (view.getTag() instanceof String) {
            String oldUrl = (String) view.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                view.setTag(url);
            }
        } else if (view.getTag() == null) {
            view.setTag(url);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(rid);
        } else {
            if (Setting.isWifiConnected
                    || SettingLogic.isAutoDownloadImageUnder3G()
                    || isImageCached(url)) {
                view.setImageResource(rid);
                if (clickToDownload) {
                    displayImageWithoutCheck3G(view, url);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                } else {
                    displayImageWithoutCheck3G(view, url, false);
                }
            } else {
                if (clickToDownload) {
                    view.setImageResource(R.drawable.ic_image_default_fill_width_click);
                    view.setTag(url);
                    view.setOnClickListener(mImageViewClickListener);
                    view.setClickable(true);
                } else {
                    view.setImageResource(R.drawable.ic_image_default_fill_width_click);
                }
            }
        }
    }

    /**
     * Variant that can post-process the loaded bitmap: isRoundCorner clips the corners with a
     * 10-pixel radius, and isRound crops to a circle. If both flags are set, isRoundCorner wins.
     * clickToDownload takes precedence over both, so this method does not round a
     * click-to-download view.
     */
    public static void displayImage(ImageView view, String url, int rid,
            boolean clickToDownload, boolean isRoundCorner, boolean isRound) {
        if (view.getTag() instanceof String) {
            String oldUrl = (String) view.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                view.setTag(url);
            }
        } else if (view.getTag() == null) {
            view.setTag(url);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(rid);
        } else {
            if (Setting.isWifiConnected
                    || SettingLogic.isAutoDownloadImageUnder3G()
                    || isImageCached(url)) {
                view.setImageResource(rid);
                if (clickToDownload) {
                	displayImageWithoutCheck3G(view, url);
                    view.setOnClickListener(null);
                    view.setClickable(false);
                } else if (isRoundCorner) {
	           		 displayRoundImageWithoutCheck3G(view, url, false, 1, rid);
	           	 }
	           	 else if (isRound) {
	           		 displayRoundImageWithoutCheck3G(view, url, false, 2, rid);
	           	 }
                 else {
                	displayImageWithoutCheck3G(view, url, false);
                }
            } else {
                if (clickToDownload) {
                    // Unlike the four-argument displayImage, this click placeholder is the
                    // fill-width drawable.
                    view.setImageResource(R.drawable.ic_image_default_fill_width_click);
                    view.setTag(url);
                    view.setOnClickListener(mImageViewClickListener);
                    view.setClickable(true);
                } else {
                    view.setImageResource(rid);
                }
            }
        }
    }

    /**
     * Progress-bar version of the rounding variant. Round and round-corner loads go through
     * displayRoundImageWithoutCheck3GProgress, which uses a 5-pixel corner radius and its own
     * placeholder and shows pb only while the view's tag equals the url passed in. Plain and
     * click-to-download loads do not touch pb.
     */
    public static void displayImageProgress(ImageView imageView, String url, int rid,
            boolean clickToDownload, boolean isRoundCorner, boolean isRound,ProgressBar pb) {
        if (imageView.getTag() instanceof String) {
            String oldUrl = (String) imageView.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                imageView.setTag(url);
            }
        } else if (imageView.getTag() == null) {
            imageView.setTag(url);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(rid);
        } else {
            if (Setting.isWifiConnected
                    || SettingLogic.isAutoDownloadImageUnder3G()
                    || isImageCached(url)) {
                imageView.setImageResource(rid);
                if (clickToDownload) {
                	displayImageWithoutCheck3G(imageView, url);
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                } else if (isRoundCorner) {
	           		 displayRoundImageWithoutCheck3GProgress(imageView, url, false, 1,pb);
	           	 }
	           	 else if (isRound) {
	           		 displayRoundImageWithoutCheck3GProgress(imageView, url, false, 2, pb);
	           	 }
                 else {
                	displayImageWithoutCheck3G(imageView, url, false);
                }
            } else {
                if (clickToDownload) {
                    imageView.setImageResource(R.drawable.ic_image_default_fill_width_click);
                    imageView.setTag(url);
                    imageView.setOnClickListener(mImageViewClickListener);
                    imageView.setClickable(true);
                } else {
                    imageView.setImageResource(rid);
                }
            }
        }
    }
    
    /**
     * Overload with clickToDownload false: when downloading is not allowed, the view simply keeps
     * rid.
     */
    public static void displayImage(ImageView imageView, String url, int rid) {
        displayImage(imageView, url, rid, false);
    }

    /**
     * Overload with clickToDownload false: the not-allowed case shows the fill-width click
     * drawable but installs no listener.
     */
    public static void displayImageNotWifi(ImageView imageView, String url,
            int rid) {
        displayImageNotWifi(imageView, url, rid, false);
    }

    /**
     * Loads with a progress bar and no network gate; MyImageViewProgressClickListener calls it on
     * tap. The tag stored is url followed by position, e.g. "a.jpg" and 7 give "a.jpg7". Two
     * positions showing the same url therefore get distinct tags, and the progress callbacks
     * update pb only while the tag still equals that string.
     */
    public static void displayImageProgressClick(ImageView imageView, String url, int rid,
            boolean clickToDownload,ProgressBar pb,int position) {
        if (imageView.getTag() instanceof String) {
            String oldUrl = (String) imageView.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                imageView.setTag(url+position);
            }
        } else if (imageView.getTag() == null) {
            imageView.setTag(url+position);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {		
            imageView.setImageResource(rid);
        } else {
            	// Both branches start the same progress load. clickToDownload only decides whether
            	// the click listener is cleared now and again on completion.
            	imageView.setImageResource(rid);
                if (clickToDownload) {
                	displayImageWithoutCheck3GProgress(imageView, url, clickToDownload,pb,position);
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                } else{
                	displayImageWithoutCheck3GProgress(imageView, url, clickToDownload,pb,position);
                }

        }
    }
    
    /**
     * Gated progress loader for indexed items. If downloading is not allowed and clickToDownload
     * is set, a MyImageViewProgressClickListener captures position, url, rid and pb. A tap then
     * replays the load through displayImageProgressClick, which bypasses the gate.
     */
    public static void displayImageProgress(ImageView imageView, String url, int rid,
            boolean clickToDownload,ProgressBar pb,int position) {
        if (imageView.getTag() instanceof String) {
            String oldUrl = (String) imageView.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                imageView.setTag(url+position);
            }
        } else if (imageView.getTag() == null) {
            imageView.setTag(url+position);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(rid);
        } else {
            // canLoad only holds the gate result; the branches below mirror displayImage.
            boolean canLoad = false;
            if (Setting.isWifiConnected
                    || SettingLogic.isAutoDownloadImageUnder3G()
                    || isImageCached(url)) {
            	canLoad = true;
            }
            if (canLoad) {
                imageView.setImageResource(rid);
                if (clickToDownload) {
                    displayImageWithoutCheck3GProgress(imageView, url, clickToDownload,pb,position);
                    imageView.setOnClickListener(null);
                    imageView.setClickable(false);
                } else {
                    displayImageWithoutCheck3GProgress(imageView, url, clickToDownload,pb,position);
                }
            } else {
                if (clickToDownload) {
                    imageView
                            .setImageResource(R.drawable.ic_image_default_click_download);
                    imageView.setTag(url+position);
                    imageView.setOnClickListener(new MyImageViewProgressClickListener(position,url,rid,pb,imageView));
                    imageView.setClickable(true);
                } else {
                    imageView.setImageResource(rid);
                }
            }
        }
    }

    /**
     * Rounded-corner shortcut with a 10-pixel radius and no click-to-download.
     */
    public static void displayImageRoundCorner(ImageView imageView, String url,
                                         int rid) {
	  displayImage(imageView, url, rid, false, true, false);
    }
    
    /**
     * Rounded-corner shortcut with a progress bar; the corner radius on this path is 5 pixels.
     */
    public static void displayImageRoundCornerProgress(ImageView imageView, String url,
            int rid, ProgressBar pb) {
    	displayImageProgress(imageView, url, rid, false, true, false, pb);
    }

    /**
     * Circle-crop shortcut without click-to-download.
     */
    public static void displayImageRound(ImageView imageView, String url,
                                               				   int rid) {
		  displayImage(imageView, url, rid, false, false, true);
	}

	/**
	 * Hands the url straight to com.telrelia.fishing.image.ImageLoader.loadImage: no tag dedupe,
	 * placeholder or network gate.
	 */
	public static void displayImageNoBg(ImageView imageView, String url) {
		  com.telrelia.fishing.image.ImageLoader.loadImage(url, imageView, 0);
	}

    /**
     * Loads into a header view through the Universal Image Loader singleton with no network gate.
     * mHeaderImageViewClickListener uses this to load on tap.
     */
    public static void displayImageWithoutCheck3G(final UserHeaderView view,
            String url) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, view);
    }
    
    /**
     * Turns an absolute path into a file URI and loads with click-listener clearing on. This
     * method does not change the loaded bitmap; it passes it to listener.LoadFinish.
     */
    public static void displayBlurImageWithoutCheck3G(final MImageLoadFinishListener listener,final ImageView imageView,
            String url,int res) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        displayBlurImageWithoutCheck3G(listener,imageView, url, true, res);
    }

    public static void displayImageWithoutCheck3G(ImageView imageView,
            String url) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        displayImageWithoutCheck3G(imageView, url, true);
    }

    /**
     * Core ungated loader. An empty or null url returns without touching the view, so any
     * placeholder already set stays. The library puts the bitmap into imageView itself; the
     * callback only drops the click listener and clickability when loading completes and
     * resetClickListener is true.
     */
    public static void displayImageWithoutCheck3G(ImageView imageView,
            String url, final boolean resetClickListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            String realUrl = url;
            if (url != null && url.startsWith("/")) {
                realUrl = "file://" + url;
            }
            ImageLoader.getInstance().displayImage(realUrl, imageView,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // Clearing on completion rather than on start keeps the tap handler in
                            // place if the load fails or is cancelled, so the user can tap again.
                            if (resetClickListener) {
                                view.setOnClickListener(null);
                                view.setClickable(false);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
        }
    }

    /**
     * Ungated loader with the same tag dedupe and rid fallback as displayImage. A repeat call
     * while the tag already equals url is ignored; otherwise rid is shown and the load starts.
     */
    public static void displayImageWithoutCheck3G(ImageView imageView,
            String url, int rid, final boolean resetClickListener) {
        if (imageView.getTag() instanceof String) {
            String oldUrl = (String) imageView.getTag();
            if (oldUrl.equals(url)) {
                return;
            } else {
                imageView.setTag(url);
            }
        } else if (imageView.getTag() == null) {
            imageView.setTag(url);
        }
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        if (rid <= 0) {
            rid = R.drawable.default_pic;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(rid);
        } else {
            imageView.setImageResource(rid);
            ImageLoader.getInstance().displayImage(url, imageView,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (resetClickListener) {
                                view.setOnClickListener(null);
                                view.setClickable(false);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
        }
    }

    /**
     * Ungated loader that trusts the result only while the view's tag equals position. This method
     * never writes the tag, so the caller must set it first. position must be non-null, because
     * equals is called on it.
     */
    public static void displayImageWithoutCheck3G(final ImageView imageView,
            String url, final boolean resetClickListener,final String position) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            String realUrl = url;
            if (url != null && url.startsWith("/")) {
                realUrl = "file://" + url;
            }
            ImageLoader.getInstance().displayImage(realUrl, imageView,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        	// pic_default_diary replaces whatever the view showed as soon as
                        	// loading begins.
                        	imageView.setImageResource(R.drawable.pic_default_diary);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                        	// The bitmap is set explicitly only while the tag still equals
                        	// position, so a view tagged for something else by then is not given
                        	// this image here.
                        	if(imageView.getTag()!=null&&position.equals(imageView.getTag())){
			                    
			                    imageView.setImageBitmap(loadedImage);
                        	}
                            if (resetClickListener) {
                                view.setOnClickListener(null);
                                view.setClickable(false);
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
        }
    }

    public static void displayImageWithoutCheck3GProgress(final ImageView imageView,
            final String url, final boolean resetClickListener,final ProgressBar pb,final int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            String realUrl = url;
            if (url != null && url.startsWith("/")) {
                realUrl = "file://" + url;
            }
            // A null options argument leaves display options at the loader's configured defaults.
            // The extra progress listener is what feeds ChangeProgress.
            ImageLoader.getInstance().displayImage(realUrl, imageView, null,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The bar is shown and reset to 0 only if the tag still names this url
                            // and position. If the view was retagged meanwhile, its bar is left
                            // alone.
                            if(imageView.getTag()!=null&&imageView.getTag().equals(url+position)){
                                pb.setVisibility(View.VISIBLE);
                                pb.setProgress(0);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            if(imageView.getTag()!=null&&imageView.getTag().equals(url+position)){
                                pb.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (resetClickListener) {
                                imageView.setOnClickListener(null);
                                imageView.setClickable(false);
                            }
                            if(imageView.getTag()!=null&&imageView.getTag().equals(url+position)){
                                pb.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                int total) {
                            // Each progress tick goes through ChangeProgress, which applies the
                            // same url+position tag check.
                            ChangeProgress(imageView, pb, current, total, url, position);
                        }
                    });
        }
    }
    
    /**
     * Ungated loader that reports the bitmap to a caller. res is the placeholder when loading
     * starts. On completion, LoadFinish receives the loaded bitmap, so listener must be non-null.
     * The listener is not called on failure or cancellation.
     */
    public static void displayBlurImageWithoutCheck3G(final MImageLoadFinishListener listener,final ImageView imageView,
            String url, final boolean resetClickListener,final int res) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            String realUrl = url;
            if (url != null && url.startsWith("/")) {
                realUrl = "file://" + url;
            }
            ImageLoader.getInstance().displayImage(realUrl, imageView,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        	imageView.setImageResource(res);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (resetClickListener) {
                                view.setOnClickListener(null);
                                view.setClickable(false);
                            }
                            listener.LoadFinish(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
        }
    }
    
    // roundType: 1 = rounded corners, 2 = circle
    public static void displayRoundImageWithoutCheck3G(final ImageView imageView,
            String url, final boolean resetClickListener,final int roundType,final int defaultImg) {
    	ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once loading completes, the view is switched to a clipped copy: type 1 gets a
				// 10-pixel corner radius, type 2 a circle crop. Any other type keeps the unclipped
				// bitmap.
				if(roundType == 1){
		      		Bitmap bitmap = getRoundedCornerBitmap(loadedImage, 10);
		    		imageView.setImageBitmap(bitmap);
		      	 }
		      	 else if(roundType == 2 ){
		      		Bitmap bitmap = getRoundedCornerBitmap(loadedImage);
		    		imageView.setImageBitmap(bitmap);
		      	 }
				if (resetClickListener) {
					view.setOnClickListener(null);
					view.setClickable(false);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
    
    /**
     * Rounding loader with a progress bar. icon_diaodianpic is the placeholder on start and on
     * failure, and corners use a 5-pixel radius. pb is shown or hidden only while the view's tag
     * equals url as received. An empty url returns without touching pb or the view.
     */
    public static void displayRoundImageWithoutCheck3GProgress(final ImageView imageView,
            String url, final boolean resetClickListener,final int roundType,final ProgressBar pb) {

    	if (TextUtils.isEmpty(url)) {
            return;
        }
        else{
        	String realUrl = url;
            if (url != null && url.startsWith("/")) {
                realUrl = "file://" + url;
            }
	        ImageLoader.getInstance().displayImage(realUrl, imageView,null, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imageView.setImageResource(R.drawable.icon_diaodianpic);
					if(view.getTag()!=null&&view.getTag().equals(url)){
						pb.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					imageView.setImageResource(R.drawable.icon_diaodianpic);
					if(view.getTag()!=null&&view.getTag().equals(url)){
						pb.setVisibility(View.GONE);
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(roundType == 1){
			      		Bitmap bitmap = getRoundedCornerBitmap(loadedImage, 5);
			    		imageView.setImageBitmap(bitmap);
			      	 }
			      	 else if(roundType == 2 ){
			      		Bitmap bitmap = getRoundedCornerBitmap(loadedImage);
			    		imageView.setImageBitmap(bitmap);
			      	 }
					if (resetClickListener) {
						view.setOnClickListener(null);
						view.setClickable(false);
					}
					// pb is hidden after success, failure and cancellation alike, under the same
					// tag check, so a finished load does not leave the bar visible.
					if(view.getTag()!=null&&view.getTag().equals(url)){
						pb.setVisibility(View.GONE);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(view.getTag()!=null&&view.getTag().equals(url)){
						pb.setVisibility(View.GONE);
					}
				}
				
			}, new ImageLoadingProgressListener() {
			     @Override
			     public void onProgressUpdate(String imageUri, View view, int current,
			             int total) {
			    	 
			     }
			});
        }
	}

    /**
     * Header-view loader using the app's com.telrelia.fishing.image.ImageLoader. Off Wi-Fi, only a
     * bitmap returned by getImageCache is shown. Otherwise the default header stays, and the view
     * is tagged with url so mHeaderImageViewClickListener can load it on tap. On Wi-Fi the load
     * runs, and a null result falls back to default_pic. Only Setting.isWifiConnected is checked
     * here, not the SettingLogic download flag.
     */
    public static void displayImage(final UserHeaderView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setDefaultHeader(R.drawable.default_pic);
        } else if (!Setting.isWifiConnected) {
            view.setDefaultHeader(R.drawable.default_pic);
            Bitmap bmp = com.telrelia.fishing.image.ImageLoader.getImageCache(url, null);
            if (bmp != null) {
                view.setHeader(bmp);
                // A header shown from cache needs no tap-to-load handler, so any listener left
                // from an earlier binding is removed.
                view.setOnClickListener(null);
                view.setClickable(false);
            } else {
                view.setTag(url);
                view.setOnClickListener(mHeaderImageViewClickListener);
            }
        } else {
            com.telrelia.fishing.image.ImageLoader.loadImage(url,
                    new com.telrelia.fishing.image.ImageLoader.ImageLoaderListener() {

                        @Override
                        public void onImageLoaded(String uri, Bitmap image) {
                            if (image == null) {
                                view.setDefaultHeader(R.drawable.default_pic);
                            } else {
                                view.setHeader(image);
                            }
                        }
                    });
        }
    }
    
    /**
     * Shared tap handler for header views: it reads the url from the tag and loads it with no
     * network check. The view must be a UserHeaderView with a String or null tag, or a cast fails.
     * Empty or null tags do nothing.
     */
    private static View.OnClickListener mHeaderImageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) {
				displayImageWithoutCheck3G((UserHeaderView)v, url);
			}
		}
	};

    /**
     * Shared tap handler for image views: the tag must be a String or null. A null or empty url
     * loads nothing, because displayImageWithoutCheck3G returns early. After a successful load,
     * the completion callback removes this handler.
     */
    private static View.OnClickListener mImageViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            displayImageWithoutCheck3G((ImageView) v, url);
        }
    };
    
    /**
     * Per-binding tap handler for displayImageProgress. It loads into the captured imageView, not
     * the clicked view, and passes clickToDownload true, so the handler is removed at once and
     * again when the load completes.
     */
    public static class MyImageViewProgressClickListener implements View.OnClickListener{
    	
    	private int position;
    	private String url;
    	private ProgressBar pb;
    	private int rid;
    	private ImageView imageView;
    	
    	public MyImageViewProgressClickListener(int position,String url,int rid, ProgressBar pb,ImageView imageView) {
			this.position = position;
			this.url = url;
			this.rid = rid;
			this.pb = pb;
			this.imageView = imageView;
		}

		@Override
        public void onClick(View v) {
        	// displayImageProgressClick has no network gate, so the tap starts the load whatever
        	// the network state.
        	displayImageProgressClick(imageView,url,rid,true,pb,position);
        }
    }
    
    
    // Crops the bitmap to a centered square and clips it to a circle.
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {     
    	// A null bitmap gives null, before any dimension is read.
    	if (bitmap == null) {
    		return null;
    	}
        Bitmap output = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx = 0;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square source: the kept square is the top width-by-width block. For 200x300,
        // rows 0 to 199 are kept and the output is 200x200 with corner radius 100, which draws a
        // full circle.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            // Landscape source: an equal strip is trimmed from each side. For 300x200, clip is 50,
            // the source rect is (50,0,250,200) and the output is 200x200. Halving uses integer
            // division before the float assignment, so a side of 201 gives radius 100.
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
 
        // The output is square, because both branches set width and height to the shorter side.
        output = Bitmap.createBitmap(width,height, Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
 
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
 
        // The canvas is cleared to transparent, an opaque rounded rect is painted as a mask, and
        // SRC_IN then draws the source only where the mask is. Pixels outside the shape stay
        // transparent, and the mask colour never appears in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
 
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;        
    } 
    

    /**
     * Draws a 4-pixel stroked circle of the given radius and colour, centred at (w/2, h/2) using
     * integer halves; w 101 gives x 50. The stroke straddles the radius, so a radius of exactly
     * half the side gets its outer edge cut off.
     */
    public static void drawCircleBorder(Canvas canvas, int radius, int color, int w, int h) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawCircle(w / 2, h / 2, radius, paint);
    }

    /**
     * Builds a StateListDrawable whose pressed state shows a copy of drawable drawn at alpha 80 of
     * 255. States match in the order they are added, so pressed+enabled must come before plain
     * enabled. The empty state set is the fallback for disabled views.
     */
    public static StateListDrawable createSelector(Context context, Drawable drawable) {
        StateListDrawable bg = new StateListDrawable();
        Paint paint = new Paint();
        paint.setAlpha(80);
        Drawable normal = drawable;
        Drawable pressed = createDrawable(context.getResources(), drawable, paint);
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
        bg.addState(new int[] { android.R.attr.state_enabled }, normal);
        bg.addState(new int[] {}, normal);
        return bg;
    }

    /**
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException. The copy has the
     * drawable's intrinsic size, and its bitmap is drawn unscaled at the origin through the given
     * paint, here one carrying only an alpha.
     */
    private static Drawable createDrawable(Resources resources, Drawable drawable, Paint paint) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap b = bd.getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(b, 0, 0, paint);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size. Null input, or a drawable
     * reporting a non-positive intrinsic width or height, returns null. Opaque drawables use
     * RGB_565, at half the memory per pixel; anything with transparency uses ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must be set, because a drawable draws only within its bounds.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }
    
    
    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
     * sample size derived from the image height and Setting.width.
     */
    public static Bitmap decodePictrues(String pathName) { 
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options(); 
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);  
        options.inJustDecodeBounds = false;
        // For a 4000-pixel-tall image and Setting.width 1080, 4000*7/1080 gives 25. BitmapFactory
        // rounds the sample size down to a power of two, so each side is cut to 1/16. Small images
        // give 0, which is raised to 1, so they decode at full size.
        int nSampleSize = options.outHeight * 7 / Setting.width;
        if (nSampleSize <= 0) {
            nSampleSize = 1;
        }
        options.inSampleSize = nSampleSize;
        bm = BitmapFactory.decodeFile(pathName, options);
        return bm;
    }

	/**
	 * Two-pass decode that shrinks by width only. inSampleSize is the truncated ratio of actual to
	 * expected width: 4000 wide with expectWidth 960 gives 4, about 1000 pixels. Values that are
	 * not a power of two are rounded down, so a ratio of 3 decodes at 1/2 and can stay well above
	 * expectWidth. Images no wider than expectWidth decode at full size, and a file that cannot be
	 * decoded gives null.
	 */
	public static Bitmap CompressBitmapFromPath(String picPath,float expectWidth)
	{
		Bitmap resultBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		int actualWidth = options.outWidth;
		int inSampleSize = 1;
		if (actualWidth > expectWidth) {
			inSampleSize = (int)(actualWidth/expectWidth);
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		resultBitmap = BitmapFactory.decodeFile(picPath, options);
		return resultBitmap;
	}
	
	/**
	 * imageUrl is used as a file path. The image is first sampled toward 960 pixels wide, then
	 * scaled so its width equals newWidth, keeping the aspect ratio: 4000x3000 decodes to 1000x750
	 * and becomes 640x480 for newWidth 640. Images already narrower than newWidth come back as
	 * decoded, never enlarged. Returns null when decoding fails.
	 */
	public static Bitmap resizeImage(String imageUrl, int newWidth) {
		Bitmap photoBmp = null;
		photoBmp = CompressBitmapFromPath(imageUrl,960.0f);
		if (photoBmp == null) {
			return null;
		}
		int width = photoBmp.getWidth();
		int height = photoBmp.getHeight();
		if(width >= newWidth){
			float scaleWidth = ((float) newWidth) / width;
			
			Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            // The same factor on both axes keeps the aspect ratio, and the final true turns on
            // filtering for a smoother downscale.
            photoBmp = Bitmap.createBitmap(photoBmp, 0, 0, width, height, matrix, true); 
		}
		return photoBmp;
	}
	
    /**
     * Copies the bitmap at full size with its corners rounded by the given number of pixels, using
     * the same mask-then-SRC_IN steps as the circle crop. A null bitmap returns null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                    .getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // Under SRC_IN only the mask's alpha matters, so this red never shows.
            int color = 0xffff0000;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }

    
    /**
     * Draws bkg into a bitmap the size of view, shifted by the view's left and top so the part of
     * bkg behind the view lands at the origin. That bitmap goes through FastBlur.doBlur with
     * radius 20, and the result becomes the view's background. The view must already be measured,
     * since a zero size makes Bitmap.createBitmap throw. getLeft and getTop are parent-relative,
     * so bkg must share the parent's coordinates.
     */
    public static void blur(Context context,Bitmap bkg, View view) {
        // scaleFactor divides both the overlay size and the drawing scale, so the two stay
        // consistent; at 1, neither changes.
        float scaleFactor = 1;
        float radius = 20;
        
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/scaleFactor), (int) (view.getMeasuredHeight()/scaleFactor), Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft()/scaleFactor, -view.getTop()/scaleFactor);
        canvas.scale(1/scaleFactor, 1/scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        
        overlay = FastBlur.doBlur(overlay, (int)radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), overlay));
    }


 
     /**
      * Stretches b to exactly x by y pixels with separate horizontal and vertical factors, so the
      * aspect ratio is not kept: 100x50 to 200x200 uses sx 2 and sy 4.
      */
     public static Bitmap big(Bitmap b, float x, float y) {
     int w = b.getWidth();
     int h = b.getHeight();
     float sx = x / w;
     float sy = y / h;
     Matrix matrix = new Matrix();
     matrix.postScale(sx, sy); 
     return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
     }
     
     
     /**
      * Updates pb only while the view's tag equals url+position; "a.jpg" with 2 needs the tag
      * "a.jpg2". The max is reset to total on every tick. Progress is written only while current
      * is below total, so the last tick, where current equals total, leaves the bar at its
      * previous value until the completion callback hides it.
      */
     public static void ChangeProgress(View view,ProgressBar pb,int current,int total,String url, int position){
    	if(view.getTag()!=null&&view.getTag().equals(url+position)){
    		Log.d(TAG, "total:"+total+"=="+"current:"+current);
 			pb.setMax(total);
 			if(total>current){
 				pb.setProgress(current);
 			}
 		}
     }
     
     
     /**
      * Rotates the bitmap clockwise by degree when degree is 90, 180 or 270, returning a new
      * bitmap; 90 and 270 swap width and height. Any other value, including 0 and negatives such
      * as -90, returns the same instance untouched. getExifOrientation yields only these values or
      * 0.
      */
     public static Bitmap changeImgOritation(int degree,Bitmap bitmap){
    	 Bitmap resultBitmap = bitmap;
			if(degree==90||degree==180||degree==270){
				Matrix matrix = new Matrix();
		        matrix.postRotate(degree);
		        
				resultBitmap = Bitmap.createBitmap(bitmap, 0, 
						0, bitmap.getWidth(), 
						bitmap.getHeight(), 
						matrix, true);
			}
			return resultBitmap;
     }
     
     /**
      * Reads a file's EXIF orientation as clockwise degrees: 90, 180, 270, or else 0. An empty
      * path, a missing file, an IOException from ExifInterface, a missing tag, or any other
      * orientation value, including the mirrored ones, all give 0.
      */
     public static int getExifOrientation(String filepath) {
         int degree = 0;
         if(TextUtils.isEmpty(filepath)){
        	 return degree;
         }
         File file = new File(filepath);
         if(!file.exists()){
        	 return degree;
         }
         ExifInterface exif = null;
         
         // An IOException leaves exif null, which the check below turns into 0 instead of an
         // error.
         try {
             exif = new ExifInterface(filepath);
         } catch (IOException ex) {
         }
         if (exif != null) {
             // -1 is the default returned when the orientation tag is absent, and it skips the
             // switch.
             int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
             if (orientation != -1) {
                 switch(orientation) {
                     case ExifInterface.ORIENTATION_ROTATE_90:
                         degree = 90;
                         break;

                     case ExifInterface.ORIENTATION_ROTATE_180:
                         degree = 180;
                         break;

                     case ExifInterface.ORIENTATION_ROTATE_270:
                         degree = 270;
                         break;
                 }

             }
         }

         return degree;
     }
     
     
   

}
