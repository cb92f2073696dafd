/*
 * Keeps app-wide settings in static fields that initSettings fills once at startup from external
 * storage state, package info, shared preferences and connectivity. Receivers and setters update
 * them later. Preference-backed values (first run, last seen version, update time, area id and
 * name) go through PreferenceUtils, and setFirstRun, setAreaId and setAreaName also update their
 * static copies. The device uid comes from a properties file on external storage, falling back to
 * preferences and then to a new random UUID, and initSettings writes it back to the properties
 * file.
 */
package com.telrelia.fishing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.telrelia.fishing.utils.PreferenceUtils;
import com.telrelia.fishing.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

public class Setting {

    public static boolean isFirstRun = false;

    public static boolean isNetConnected;

    public static boolean isWifiConnected;

    public static boolean is3GConnected;

    public static String uid;

    public static String version;

    /**
     * True when the installed version name differs from the one stored at the last start,
     * including the first install, when none is stored yet.
     */
    public static boolean isNewVersion = false;

    public static boolean hasNewVersion = false;
    
    public static int width;

    private static final String PREFERENCES_SD_FILE = "data.properties";
    private static final String PROPERTY_ID = "uid";
    /**
     * Gates both properties-file methods. Set from storage state in initSettings and updated by
     * App's mount receiver.
     */
    public static boolean hasExternalStorage;

    public static String sCachePath;
    public static String sExternalStoragePath;
    public static String sExternalStoragePath_diary;
    public static boolean isNotifyNetworkOnce = false;

    /**
     * Copies of the city_id and area_name preferences, kept in step by setAreaId and setAreaName.
     */
    public static int sCityId;
    public static String sAreaName;
    public static String sExternalStoragePath_mblog;


    /**
     * Returns "" if package info cannot be read for any reason.
     */
    public static String getAppVersion(Context context) {
        String version = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packInfo.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    public static String getOSVersion() {

        return Build.VERSION.RELEASE;
    }

    public static void initSettings(Context context) {

        // Storage is checked before getUid, because getProperty reads the file only when
        // hasExternalStorage is set and saveProperties writes under the path set here.
        sCachePath = Utils.getCachePath();

        String sDcardStatus = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sDcardStatus)) {
            hasExternalStorage = true;
            sExternalStoragePath = Utils.getFishingPath();
            sExternalStoragePath_mblog = Utils.getFishingPath1();
            sExternalStoragePath_diary = Utils.getFishingPathDiary();
        } else {
            hasExternalStorage = false;
        }

        uid = getUid(context);
        if (uid != null) {
            saveProperties(uid);
        }
        
        version = getVersion(context);
        String lastVersion = getLastSeenChangelogVersion(context);
        // lastVersion is null before any version is stored, so the first start counts as new.
        // Storing the version makes the flag false on the next start with the same version.
        isNewVersion = version.equals(lastVersion) ? false : true;
        if (isNewVersion) {
            storeLastSeenChangelogVersion(context, version);
        }
        isFirstRun = isFirstRun(context);
        isNetConnected = Utils.checkIfNetConnected(context);
        isWifiConnected = Utils.checkIfWifiConnected(context);
        is3GConnected = Utils.checkIf3GConnected(context);
        sCityId = Setting.getAreaId(context);
        sAreaName = Setting.getAreaName(context);

    }

    /**
     * Looks up the package by its fixed name and returns "" when it is not found.
     */
    private static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(
                    "com.telrelia.fishing", 0);
            version = appInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

    /**
     * Defaults to true until setFirstRun stores false.
     */
    public static boolean isFirstRun(Context context) {
        return PreferenceUtils.getBooleanPref(context,
                "first_run", true);
    }

    public static void setFirstRun(Context context, boolean isFirstRun) {
        Setting.isFirstRun = isFirstRun;
        PreferenceUtils.setBooleanPref(context,
                "first_run", isFirstRun);
    }

    private static String getLastSeenChangelogVersion(Context context) {
        return PreferenceUtils.getStringPref(context,
                "last_version", null);
    }

    private static void storeLastSeenChangelogVersion(Context context,
            String version) {
        PreferenceUtils.setStringPref(context,
                "last_version", version);
    }

    public static void setLastUpdateTimestamp(Context context, long timpstamp) {
        PreferenceUtils.setLongPref(context,
                "last_update_timestamp", timpstamp);
    }

    /**
     * -1 means no update time was ever stored.
     */
    public static long getLastUpdateTimestamp(Context context) {
        return PreferenceUtils.getLongPref(context,
                "last_update_timestamp", -1);
    }

    /**
     * Falls back to area id 56 when none is stored.
     */
    public static int getAreaId(Context context) {
        return  PreferenceUtils.getIntPref(context,
                "city_id", 56);
    }

    public static void setAreaId(Context context, int areaid) {
        sCityId = areaid;
        PreferenceUtils.setIntPref(context,
                "city_id", areaid);
    }

    /**
     * The fallback name comes from the area_name string resource.
     */
    public static String getAreaName(Context context) {
        return PreferenceUtils.getStringPref(context,
                "area_name", context
                        .getString(R.string.area_name));
    }

    public static void setAreaName(Context context, String areaname) {
        sAreaName = areaname;
        PreferenceUtils.setStringPref(context,
                "area_name", areaname);
    }

    /**
     * Tries the properties file value, then the uid preference, then a new random UUID that is
     * saved to preferences. A file value of "NULL" or an unreadable file falls through to
     * preferences.
     */
    private static String getUid(Context context) {
        String propUid = getProperty(PROPERTY_ID);
        if (propUid == null || "NULL".equals(propUid)) {
            propUid = PreferenceUtils.getStringPref(context,
                    "uid", null);
            if (propUid == null) {
                UUID uuid = UUID.randomUUID();
                if (uuid == null) {
                    return "NULL";
                }
                propUid = uuid.toString();
                PreferenceUtils.setStringPref(context,
                        "uid", propUid);
            }
        }
        return propUid;
    }

    /**
     * Returns null when there is no external storage, when the file cannot be read or copied, or
     * when key is absent.
     */
    public static String getProperty(String key) {
        if (hasExternalStorage == false) {
            return null;
        }

        String value = null;
        Properties p;
        try {
            p = new Properties();
            // If no file exists under getTelreLiaPath, the file under getFishingPath is copied there
            // first. Once the new file exists, it is read as it is.
            File dataFile = new File(Utils.getTelreLiaPath() + PREFERENCES_SD_FILE);
            if(!dataFile.exists()){
                // copy the file over from the old location
                File oldFile = new File(Utils.getFishingPath() + PREFERENCES_SD_FILE);
                if(oldFile.exists()){
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    FileInputStream inputStream = new FileInputStream(oldFile);
                    FileOutputStream outputStream = null;
                    boolean copied = false;
                    try {
                        outputStream = new FileOutputStream(dataFile);
                        while ((count = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.close();
                        copied = true;
                    } finally {
                        // After a failed copy the partial file is deleted, so the next call
                        // retries the copy instead of loading a truncated file.
                        if (!copied) {
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                            }
                            dataFile.delete();
                        }
                        inputStream.close();
                    }
                }
            }
            // If neither file exists this throws FileNotFoundException, which is caught below, and
            // null is returned.
            FileInputStream in = new FileInputStream(dataFile);
            p.load(in);
            value = p.getProperty(key);
            in.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return value;
    }

    /**
     * Rewrites the file under sExternalStoragePath with uid as its only property, replacing any
     * other keys. It does nothing without external storage, and write errors are ignored.
     */
    public static void saveProperties(String uid) {
        if (hasExternalStorage == false) {
            return;
        }

        try {
            Properties p = new Properties();
            p.put(PROPERTY_ID, uid);
            File file = new File(sExternalStoragePath + PREFERENCES_SD_FILE);
            OutputStream os = new FileOutputStream(file);
            try {
                p.store(os, "");
            } finally {
                os.close();
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

}
