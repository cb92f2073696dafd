/*
 * Starts the camera or the gallery picker with startActivityForResult, optionally sends the image
 * through the system crop activity, and broadcasts the final file path. getPicFromCapture and
 * getPicFromPick both set the shared static mImageTmpPath to a timestamped .jpg under the app's
 * photo directory. The host activity must pass its own onActivityResult arguments into this
 * class's onActivityResult so the request codes are matched here. Crop flows take a second round
 * trip: startPhotoZoom returns with PHOTORESOULT, and the cropped bitmap is written to
 * mImageTmpPath before the broadcast. Only one flow is tracked at a time, because each launch
 * overwrites the single static path.
 */
package com.telrelia.fishing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telrelia.fishing.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePic {
	private static final String	TAG				= TakePic.class.getCanonicalName();
	private static boolean		DEBUG			= false;
	private static final String	IMG_PATH		= Utils.getTelreLiaPath() + "Image/";
	private static final String	IMAGE_UNSPECIFIED	= "image/*";
	/**
	 * The request codes are distinct so that onActivityResult can tell which flow a result belongs
	 * to, and the caller must hand requestCode through unchanged.
	 */
	private static final int	PHOTOHRAPH		= 100;															// 拍照
	private static final int	PHOTOHRAPH_CROP	= 103;															// 拍照(裁剪)
	private static final int	PHOTOPICK		= 102;															// 选择(不裁剪)
	private static final int	PHOTOPICK_CROP	= 104;															// 选择(裁剪)
	private static final int	PHOTORESOULT	= 105;															// 结果

	/**
	 * Written by both launch methods and read by every onActivityResult branch: it is the camera's
	 * output file, the destination of the pick-and-crop copy, and the file the cropped bitmap is
	 * saved to.
	 */
	private static String		mImageTmpPath;																	// 临时地址

	public static void getPicFromCapture(Activity activity, boolean iscut) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File out = null;

			String strImgPath = Utils.getTelreLiaPath() + "photo/";
			// The pattern has one-second resolution, so two launches within the same second
			// produce the same name, and the later file overwrites the earlier one.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

			String fileName = formatter.format(new Date()) + ".jpg";

			mImageTmpPath = strImgPath + fileName;
			out = new File(strImgPath);
			// The directory must exist before the camera app tries to write to EXTRA_OUTPUT.
			if (!out.exists()) {
				out.mkdirs();
			}
			out = new File(strImgPath, fileName);
			String photoUrl = strImgPath + fileName;

			if (out != null) {
				Uri uri = Uri.fromFile(out);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}
			if (iscut) {
				activity.startActivityForResult(intent, PHOTOHRAPH_CROP);
			} else {
				activity.startActivityForResult(intent, PHOTOHRAPH);
			}

		} catch (ActivityNotFoundException e) {
			// Raised when no app handles ACTION_IMAGE_CAPTURE. Every other exception is swallowed
			// and logged only when DEBUG is set.
			Toast.makeText(activity, R.string.take_pic_error, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "getPicFromCapture error");
			}
		}

	}

	public static void getPicFromPick(Activity activity, boolean iscut) {
		String strImgPath = Utils.getTelreLiaPath() + "photo/";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		String fileName = formatter.format(new Date()) + ".jpg";

		// The path is prepared even for a plain pick, because the crop branch copies the picked
		// file here and later saves the crop result here.
		mImageTmpPath = strImgPath + fileName;
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		if (iscut) {
			activity.startActivityForResult(intent, PHOTOPICK_CROP);
		} else {
			activity.startActivityForResult(intent, PHOTOPICK);
		}
	}

	/**
	 * @method 获取拍照图片
	 * @return String 拍照图片地址/单图时返回
	 */
	public static String onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		// resultCode is never checked, so a cancel is detected only through a missing file or a
		// null intent. The non-crop branches return the path directly; the crop branches return
		// null and report through the broadcast after PHOTORESOULT. Unknown request codes also
		// fall through to null, so every result can be passed in.
		switch (requestCode) {

			// 拍照图片获取(不裁剪)
			case PHOTOHRAPH:
				// After a cancelled capture the file was never written, so nothing is broadcast
				// and null is returned.
				if (mImageTmpPath != null) {
					File file = new File(mImageTmpPath);
					if (file.exists()) {
						// Every completed flow sends this same action, with the path in the
						// "com.telrelia.extra_pic_url" extra.
						Intent action = new Intent("com.telrelia.fishing_intent_take_pic_finish");
						action.putExtra("com.telrelia.extra_pic_url", mImageTmpPath);
						activity.sendBroadcast(action);
						return mImageTmpPath;
					}
				}
				break;

			case PHOTOPICK: {
				if (intent != null) {
					Uri photoUri = intent.getData();

					// Get the path
					String[] proj = { MediaStore.Images.Media.DATA };
					// managedQuery lets the activity own the cursor, so it is not closed here. The
					// DATA column holds the image's filesystem path.
					Cursor actualimagecursor = activity.managedQuery(photoUri, proj, null, null, null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					// The broadcast needs a non-empty path, but img_path is returned either way,
					// so callers can receive null or empty.
					if (!TextUtils.isEmpty(img_path)) {
						Intent action = new Intent("com.telrelia.fishing_intent_take_pic_finish");
						action.putExtra("com.telrelia.extra_pic_url", img_path);
						activity.sendBroadcast(action);
					}
					return img_path;

				}
				break;
			}

			case PHOTOHRAPH_CROP:
				if (mImageTmpPath != null) {
					File file = new File(mImageTmpPath);
					if (file.exists()) {
						// The crop result comes back later under PHOTORESOULT.
						startPhotoZoom(activity, Uri.fromFile(file));
					}

				}
				break;

			case PHOTOPICK_CROP:
				if (intent != null) {
					Uri photoUri = intent.getData();

					// Get the path
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = activity.getContentResolver().query(photoUri, proj, null, null, null);
					String img_path;
					if (actualimagecursor != null) {
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						img_path = actualimagecursor.getString(actual_image_column_index);
						actualimagecursor.close();
					} else {
						// The break skips the img_path block below, because img_path was never
						// assigned on this path.
						File file = new File(photoUri.getPath());
						if (file.exists()) {
							// The copy only gives mImageTmpPath an initial content. The crop
							// output later overwrites the same file.
							copy(file, new File(mImageTmpPath));
							startPhotoZoom(activity, photoUri);
						}
						break;
					}
					if (img_path != null) {
						File file = new File(img_path);
						if (file.exists()) {
							copy(file, new File(mImageTmpPath));
							// The crop reads the original file, not the copy.
							startPhotoZoom(activity, Uri.fromFile(file));
						}
					}

				}
				break;
			case PHOTORESOULT:
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// The crop activity puts the bitmap in the "data" extra because
						// startPhotoZoom sets return-data to true.
						Bitmap photo2 = bundle.getParcelable("data"); // 取得裁剪后的图片
						File file = new File(mImageTmpPath);
						FileOutputStream out;
						try {
							out = new FileOutputStream(file);
							// Quality 100 JPEG written over mImageTmpPath, replacing any copy made
							// in the PHOTOPICK_CROP branch.
							photo2.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						} catch (IOException e) {
							if (DEBUG) {
								Log.e(TAG, "File is not Found");
							}

						}

						// A write that failed or left 0 bytes sends no broadcast. The check is
						// length >= 1 rather than just exists().
						if (file.canRead() && file.length() >= 1) {
							Intent action = new Intent("com.telrelia.fishing_intent_take_pic_finish");
							action.putExtra("com.telrelia.extra_pic_url", mImageTmpPath);
							activity.sendBroadcast(action);
						} else {
							if (DEBUG) {
								Log.e(TAG, "File is not readable");
							}

						}
					}
				}
				break;
		}

		// Reached for both crop flows, cancelled results and unmatched request codes.
		return null;

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param activity
	 * @param uri
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {

		// The extras ask for a square 1:1 crop scaled to 250x250 px, returned as a bitmap in the
		// result intent, which onActivityResult reads under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);

		activity.startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Copies through a 1024-byte buffer until read returns -1. An IOException is swallowed, so a
	 * failed copy leaves dst missing or partial with no signal to the caller.
	 */
	private static void copy(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
		}
	}

}
