/*
 * Keeps a few user settings in the app's shared preferences file and runs the app update flow. The
 * weather city and the 3G image-download switch are read and written straight through
 * SharedPreferences, and each write is committed at once. checkVersion asks the server whether a
 * newer client exists and reports the outcome by broadcast. installUpdate and installApp hand a
 * download URL to a background task that saves the package file, reports progress to a listener
 * and then opens the system installer on the file.
 */
package com.telrelia.fishing.app.logics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telrelia.fishing.App;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.CheckAppVersionResultData;
import com.telrelia.fishing.api.CommonCheckAppVersionResult;
import com.telrelia.fishing.app.BaseActivity;
import com.telrelia.fishing.executor.ExecutorFactory;
import com.telrelia.fishing.utils.NotificationUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.JsonFactory;

/**
 * Setting Logic
 */
public class SettingLogic {
    
    /**
     * Preference file name; the accessors below pass the same string literally, so both must
     * change together.
     */
    private static final String PREFERENCES_NAME = "com_telrelia_android";
    private static final String PREFERENCES_KEY_WEATHER_CITY_ID = "setting.weather.city.id";
    /**
     * 获取当前的天气城市
     * 
     * @return cityid
     */
    public static int getCurrentWeatherCityId(){
        SharedPreferences pref = App.getInstance().getSharedPreferences("com_telrelia_android", Context.MODE_APPEND);
        // Returns 0 when no city has been stored yet.
        return pref.getInt(PREFERENCES_KEY_WEATHER_CITY_ID, 0);
    }
    
    /**
     * 设置当前的天气城市
     * 
     * @param cityId
     */
    public static void setCurrentWeatherCityId(int cityId){
        SharedPreferences pref = App.getInstance().getSharedPreferences("com_telrelia_android", Context.MODE_APPEND);
        // commit() writes synchronously, so the value is stored before this method returns.
        pref.edit().putInt(PREFERENCES_KEY_WEATHER_CITY_ID, cityId).commit();
    }
    /**检测更新的时间间隔**/
    public static long UPDATE_DURATION_CHECK = 24 * 60 * 60 * 1000l;
    public static boolean isAutoDownloadImageUnder3G(){
        SharedPreferences pref = App.getInstance().getSharedPreferences("com_telrelia_android", Context.MODE_APPEND);
        // Defaults to true, so images load over 3G until the user turns this off.
        return pref.getBoolean("setting.auto.download.3g", true); //3g下自动下载图片
    }
    public static void setAutoDownloadImageUnder3G(boolean value){
        SharedPreferences pref = App.getInstance().getSharedPreferences("com_telrelia_android", Context.MODE_APPEND);
        pref.edit().putBoolean("setting.auto.download.3g", value).commit();
    }
    
    /**
     * 检测更新
     * 
     * @param context
     * @param finalHttp
     * @param ignoreDate 是否忽略时间间隔来检测更新
     */
    public static void checkVersion(final Context context, FinalHttp finalHttp, boolean ignoreDate){
        // With ignoreDate false, a request goes out only if at least 86,400,000 ms (24 × 60 × 60 ×
        // 1000) have passed since the stored timestamp; a timestamp 10 hours old returns here and
        // sends no broadcast at all.
        if (!ignoreDate) {
            long timestamp = Setting.getLastUpdateTimestamp(context);
            if (System.currentTimeMillis() - timestamp < UPDATE_DURATION_CHECK) {
                return;
            }
        }
        AjaxParams params = new AjaxParams();
        params.put("client_version", Setting.version);
        // The callback captures context, which is used later to send the result broadcast on both
        // the success and failure paths.
        finalHttp.getV2("/v1/common/checkAppVersion", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                CommonCheckAppVersionResult vi = null;
                try {
                    // Any parse exception leaves vi null, and that case is routed to onFailure
                    // below.
                    vi = new CommonCheckAppVersionResult(new JsonFactory().createJsonParser(t));
                } catch (Exception e) {
                }
                if (vi == null) {
                    this.onFailure(null, 0, null);
                } else {
                    // The timestamp is stored only when the server reports isnew == 0, so while a
                    // newer version is on offer the next non-forced call checks again instead of
                    // waiting a day.
                    if(vi.getData() != null && vi.getData().getIsnew() == 0){
                        Setting.setLastUpdateTimestamp(context, System.currentTimeMillis());
                    }
                    
                    Intent i = new Intent("com.telrelia.fishing_intent_check_version_finish");
                    // Success means the server status is 0; a parsed response with any other
                    // status is still broadcast, with the flag false and the data attached.
                    i.putExtra("com.telrelia.extra_success", vi != null && vi.getStatus() == 0);
                    // The result object is cast to Parcelable so it can travel in the intent;
                    // receivers read it under this key.
                    i.putExtra("com.telrelia.version_info", (Parcelable) vi);
                    context.sendBroadcast(i);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure broadcasts carry only the false flag and no version info, so receivers
                // must not expect the info extra here.
                Intent i = new Intent("com.telrelia.fishing_intent_check_version_finish");
                i.putExtra("com.telrelia.extra_success", false);
                context.sendBroadcast(i);
            }
        });
    }
    
    /**
     * Returns the SIM operator string, or null when the telephony service or its value is absent.
     */
    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simOperator = tm.getSimOperator();
            if (simOperator != null) {
                return simOperator;
            }
        }
        return null;
    }

    /**
     * Formats the screen size as width,height; a 1080 by 1920 pixel screen gives 1080,1920.
     */
    private static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "," + dm.heightPixels;
    }
    
    /**
     * Delegates using the download URL from the version data, so vi must be non-null.
     */
    public static void installUpdate(Activity context, CheckAppVersionResultData vi,BaseActivity.DownloadFileListener downloadFileListener){
        installApp(context, vi.getUrl(), downloadFileListener);
    }
    
    public static void installApp(Context context,String url,BaseActivity.DownloadFileListener downloadFileListener){
        InstallUpdateTask installUpdateTask = new InstallUpdateTask(context, url,downloadFileListener);
        // Runs on the executor from ExecutorFactory.getExecutor(2), off the UI thread, because the
        // task does network and file I/O.
        installUpdateTask .executeOnExecutor(ExecutorFactory.getExecutor(2), new Void[0]);
    }
    /**
     * Downloads the package at mAppUrl into local storage and opens the system installer on it;
     * the listener receives progress and failure calls on the background thread.
     */
    private static class InstallUpdateTask extends AsyncTask<Void, Void, Void>{

        private String mAppUrl;
        private Context mContext;
        private int mNotificationId;
        private BaseActivity.DownloadFileListener downloadFileListener;
        public InstallUpdateTask(Context context,String appUrl,final BaseActivity.DownloadFileListener downloadFileListener){
            mContext = context;
            mAppUrl = appUrl;
            // -1 marks that no download notification has been shown yet; it is replaced by the id
            // from showAppNotification.
            mNotificationId = -1;
            this.downloadFileListener = downloadFileListener;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Only https URLs are downloaded; for any other URL or a null one, the task ends with
            // no notification and no listener calls.
            if(mAppUrl != null && mAppUrl.startsWith("https://")){
                String  path = null;
                // External storage is preferred when available, otherwise the app's private files
                // directory is used.
                if(Setting.hasExternalStorage){
                    path = Setting.sExternalStoragePath;
                } else {
                    path = mContext.getFilesDir().getAbsolutePath();
                }
                mNotificationId = NotificationUtils.showAppNotification(mContext);
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                boolean failed = false;
                try {
                    String url = mAppUrl;
                    URL fileUrl = new URL(url);
                    conn = (HttpURLConnection) fileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // getContentLength() returns -1 when the server sends no length, and that
                    // value is what the listener and the finish notification receive.
                    totalLength = conn.getContentLength();
                    
                    File dir = new File(path);
                    // mkdir creates only the last directory level, so the parent of path must
                    // already exist.
                    if((dir.exists() || dir.mkdir())){
                        String packageName = url.substring(url.lastIndexOf('/') + 1);
                        String packagePath = new File(path, packageName).getPath();
                        File f = new File(packagePath);
                        if(f.exists()){
                            f.delete();
                        }
                        fos = new FileOutputStream(packagePath);
                        byte[] buffer = new byte[8192];
                        int read = 0;
                        // Reads 8 KB at a time until end of stream; the listener is called after
                        // every read, including the final one where read is -1, so it must accept
                        // a negative count.
                        do{
                            read = is.read(buffer);
                            if(read > 0){
                                fos.write(buffer, 0, read);
                            }
                            downloadFileListener.setProgress(read, totalLength);
                        }while(read != -1);
                        fos.close();
                        // The saved path is kept in the static NotificationUtils.filePath, where
                        // other code can read it.
                        NotificationUtils.filePath = packagePath;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because mContext may be a non-Activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package-archive MIME type makes the system hand the file to its
                        // package installer.
                        intent.setDataAndType(Uri.fromFile(new File(packagePath)), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);  
                        
                        is.close();
                    }
                }catch (IOException e) {
                    // 下载失败的结果在 finally 中处理
                    failed = true;
                } finally {
                    // closeQuietly ignores null and close errors, so streams already closed on the
                    // success path can be closed again without effect.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if(conn != null){
                        conn.disconnect();
                    }
                    // If any I/O error occurred, or the network is down at this point, the
                    // listener's DownloadFailed is called and the finish notification is skipped.
                    if(failed || !Utils.checkIfNetConnected(mContext)){
                        downloadFileListener.DownloadFailed();
                        return null;
                    }
                    // The finish notification is shown only when showAppNotification returned a
                    // positive id.
                    if(mNotificationId > 0){
                        NotificationUtils.showNotificationFinish(totalLength);
                    }
                }
            }
            return null;
        }
        
        private long totalLength;
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Closes c when it is non-null and discards any IOException, so cleanup does not change
         * the task's outcome.
         */
        private static void closeQuietly(Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
        
    }
    
}
