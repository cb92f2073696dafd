/*
 * Uploads one local image file to Qiniu storage and reports the result to an ImageUploadListener.
 * run() builds a remote key from the prefix, the current date, the current millisecond time and
 * the path's extension. It then fetches an upload token from App and hands the file to IO.putFile.
 * A missing token leads to uploadFailed; otherwise the upload callback calls uploadSuccess with
 * the server's key or uploadFailed.
 */
package com.telrelia.fishing.app.contents;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.telrelia.fishing.App;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MblogSyncTask implements Runnable {
    protected static final String TAG = "MblogSyncTask";

    private Context context;
    private ImageUploadListener listener;
    private String path;
    private String prefixion;

    public MblogSyncTask(Context cxt, String path, ImageUploadListener listener, String prefixion) {
        this.context = cxt;
        this.path = path;
        this.listener = listener;
        this.prefixion = prefixion;
    }

    @Override
    public void run() {
    	String suffix = "jpg";
		// The extension is the trailing run of letters and digits after the last dot, so "a.jpeg"
		// gives "jpeg". A path with no such ending keeps the default "jpg".
		Matcher mat = Pattern.compile("\\.([a-zA-Z0-9]+)$").matcher(path);
		if (mat.find()) {
			suffix = mat.group(1);
		}
		
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1. No part is zero-padded, so with prefix
		// "p" a key looks like p<year>_3_7_<millis>.jpg.
		int month = ca.get(Calendar.MONTH) + 1;
		String fname = prefixion + year + "_" + month + "_"
				+ ca.get(Calendar.DAY_OF_MONTH) + "_"
				+ System.currentTimeMillis() + "." + suffix;
		// The token is fetched directly inside run(), so any wait happens on the thread running
		// this task. Index 0 holds the token and index 1 the bucket.
		String[] array = App.getInstance().getQiNiuUploadTokenSync("diary_node_image");
		if (array == null || TextUtils.isEmpty(array[0])) {
			listener.uploadFailed();
		} else {
			String token = array[0];
			String bucket = array[1];
			
			if (token == null) {
				listener.uploadFailed();
			} else {
				PutExtra extra = new PutExtra();
				extra.params = new HashMap<String, String>();
				extra.params.put("bucket", "$(bucket)");
				extra.params.put("fname", "$(fname)");
				final Uri localFileUri = Uri.fromFile(new File(path));
				IO.putFile(context, token, fname, localFileUri,
						extra, new JSONObjectRet() {

							@Override
							public void onSuccess(JSONObject obj) {
								// The listener gets the "key" field of the JSON reply, or an empty
								// string when that field is absent.
								listener.uploadSuccess(obj.optString("key"));
							}

							@Override
							public void onFailure(Exception ex) {
								listener.uploadFailed();
							}

						});
			}
		}
    }
}
