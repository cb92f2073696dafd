package com.telrelia.fishing.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.stat.StatService;
import com.telrelia.fishing.App;
import com.telrelia.fishing.Setting;
import com.telrelia.fishing.api.MblogGetMblogListResultDataItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers shared by the screens: screen metrics, keyboard, network state, storage paths,
 * image copies and small text helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The post whose detail is opened last, kept for the detail screen.
     */
    private static MblogGetMblogListResultDataItem sItem;

    /**
     * The last news detail reply, as received.
     */
    private static String sJsonData;

    private static Transliterator sPinYin;

    // ---------------------------------------------------------------- screen and keyboard

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to pixels, rounded: 10 dp at density 1.5 gives 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Same as hideKeyboard.
     */
    public static void hidekeyboard(View view) {
        hideKeyboard(view);
    }

    /**
     * Hides the keyboard but leaves the focus (and the cursor) in the edit box.
     */
    public static void hideKeyboardHaveFocus(EditText editText) {
        editText.requestFocus();
        hideKeyboard(editText);
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sets the dialog window size in pixels. A value of 0 or less keeps that side as it is.
     */
    public static void setDialogAttribute(Dialog dialog, int width, int height, Context context) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        window.setAttributes(params);
    }

    /**
     * A watcher that shows the button while the edited text is non-empty and hides it otherwise.
     */
    public static TextWatcher generateAutoHideEmptyButtonTextWatcher(final View button) {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                button.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        };
    }

    /**
     * A click listener that empties the edit box.
     */
    public static View.OnClickListener generateEmptyTextEditOnClickListener(final EditText editText) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        };
    }

    /**
     * Colours text[start, end) with the given colour.
     */
    public static SpannableStringBuilder changePartTextColor(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Latin spelling of Chinese text without tones or spaces, lower case: "哈哈" gives "haha",
     * "懒得理你" gives "landelini". Latin letters are kept.
     */
    public static synchronized String getPinYin(String text) {
        if (sPinYin == null) {
            sPinYin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sPinYin.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    // ---------------------------------------------------------------- system state

    public static boolean checkIfNetConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean checkIfWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean checkIf3GConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when this app's process is not in the foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * The guide is shown when the version stored by the guide's last page differs from the
     * running version, so once after installing and after every update.
     */
    public static boolean needShowGuide(Context context) {
        String shown = PreferenceUtils.getStringPref(context, "versionName", null);
        return !TextUtils.equals(Setting.getAppVersion(context), shown);
    }

    /**
     * Reports a custom event with one property: key paraName, value eventId.
     */
    public static void MTAEventStatistics(Context context, String eventId, String paraName) {
        Properties prop = new Properties();
        prop.setProperty(paraName, eventId);
        StatService.trackCustomKVEvent(context, eventId, prop);
    }

    // ---------------------------------------------------------------- server replies

    /**
     * Reads the optional "toast" text of a reply (for example a task reward such as "评论成功，金币+2")
     * that the screen shows instead of its own message. Returns "" when the reply has none or is
     * not JSON.
     */
    public static String checkNeedToask(String json, Context context) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return "";
            }
            String toast = object.getString("toast");
            return toast == null ? "" : toast;
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveJsonData(String json) {
        sJsonData = json;
    }

    public static void setItem(MblogGetMblogListResultDataItem item) {
        sItem = item;
    }

    /**
     * Baidu LBS "sn" signature: MD5 (lower-case hex) of the URL-encoded request path and query
     * followed by the secret key.
     */
    public static String getSN(String sk, String uri) throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(uri + sk, "UTF-8");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(encoded.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Size text for the download progress: "512.00KB", "1.50MB".
     */
    public static String bytes2kb(long bytes) {
        float kb = bytes / 1024f;
        if (kb >= 1024f) {
            return String.format(Locale.US, "%.2fMB", kb / 1024f);
        }
        return String.format(Locale.US, "%.2fKB", kb);
    }

    /**
     * Groups the weather type ids (0 sunny, 1 cloudy, 2 overcast, 3-12 and 19-25 rain, 13-17 and
     * 26-28 snow, 18 fog, 20 and 29-31 dust, 53 haze) into the background pictures weather_b1..6 /
     * weather_s1..6: 1 sunny, 2 cloudy, 3 overcast/fog/haze, 4 rain, 5 snow, 6 dust. Other ids use
     * the cloudy picture.
     */
    public static int getWeatherTypeBackgroundId(int weatherTypeId) {
        switch (weatherTypeId) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 18:
            case 53:
                return 3;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return 4;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return 5;
            case 20:
            case 29:
            case 30:
            case 31:
                return 6;
            default:
                return 2;
        }
    }

    // ---------------------------------------------------------------- storage

    /**
     * Root of the app's folders: "telrelia/" on external storage, or under the app's files dir
     * when no external storage is mounted. Ends with "/" and exists.
     */
    public static String getTelreLiaPath() {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = App.getInstance().getFilesDir();
        }
        return makeDir(new File(root, "telrelia"));
    }

    public static String getFishingPath() {
        return makeDir(new File(getTelreLiaPath() + "fishing"));
    }

    /**
     * Compressed copies of the images of a post being written.
     */
    public static String getFishingPath1() {
        return makeDir(new File(getFishingPath() + "mblog"));
    }

    /**
     * Diary folders, one per diary draft.
     */
    public static String getFishingPathDiary() {
        return makeDir(new File(getFishingPath() + "diary"));
    }

    public static String getCachePath() {
        return makeDir(new File(getFishingPath() + "cache"));
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Writes bitmap as a JPEG of the given quality to basePath + folder (folder is "" or ends with
     * "/"), named after srcPath so getCompressImagePath finds it again. Returns the file written;
     * it may be missing if the write failed.
     */
    public static File bitmapConvertFile(String basePath, String folder, Bitmap bitmap, String srcPath, int quality) {
        File dir = new File(basePath + folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, compressImageName(srcPath));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return file;
    }

    /**
     * Path of the copy that bitmapConvertFile(basePath, folder + "/", ..., srcPath, ...) wrote, or
     * "" when there is none.
     */
    public static String getCompressImagePath(String basePath, String folder, String srcPath) {
        File file = new File(basePath + folder + "/" + compressImageName(srcPath));
        return file.exists() ? file.getAbsolutePath() : "";
    }

    private static String compressImageName(String srcPath) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(srcPath.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString() + ".jpg";
        } catch (Exception e) {
            return Integer.toHexString(srcPath.hashCode()) + ".jpg";
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDirectory(File dir) {
        deleteDirectoryFile(dir);
        dir.delete();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void deleteDirectoryFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                file.delete();
            }
        }
    }

}
