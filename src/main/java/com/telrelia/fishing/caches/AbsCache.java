/*
 * Keeps one process-wide key-to-object map with a 12-hour in-memory lifetime and a 7-day copy on
 * disk. All state is static, so every subclass shares the same map and the same creation time.
 * create() starts the lifetime clock, and getObject empties the map once 12 hours have passed
 * since the last create(). saveToFile serializes the map inside a FileCache stamped with the write
 * time. readFromFile replaces the live map with a file younger than 7 days and deletes an older
 * one.
 */
package com.telrelia.fishing.caches;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public abstract class AbsCache implements Serializable {
	private static final long serialVersionUID = -4683669889313617801L;

	protected AbsCache() {

	}

	/**
	 * Zero until create() runs, so before that every getObject finds the cache expired and clears
	 * the map.
	 */
	private static long mCreatTimeStamp;
	private final static int VALID_TIME = 1000 * 60 * 60 * 12;
	private static HashMap<String, Object> mCacheMap = new HashMap<String, Object>();

	/**
	 * 7 days is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
	 */
	private final static int FILE_VALID_TIME = 1000 * 60 * 60 * 24 * 7;

	public static void create() {
		mCreatTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Returns how many entries were dropped; an empty map gives 0.
	 */
	public synchronized static int clear() {
		int count = 0;
		if (mCacheMap != null && !mCacheMap.isEmpty()) {
			count = mCacheMap.size();
			mCacheMap.clear();
		}
		return count;
	}

	public synchronized static boolean saveObject(String key, Object object) {
		boolean result = false;
		if (mCacheMap != null) {
			mCacheMap.put(key, object);
			result = true;
		}
		return result;
	}

	/**
	 * Returns true whether or not the key was present.
	 */
	public synchronized static boolean removeObject(String key) {
		mCacheMap.remove(key);
		return true;
	}

	public synchronized static Object getObject(String key) {
		if (!checkIsCacheValid()) {
			clear();
		}
		return mCacheMap != null ? mCacheMap.get(key) : null;
	}

	private static boolean checkIsCacheValid() {
		if (mCacheMap != null
				&& (System.currentTimeMillis() - mCreatTimeStamp) < VALID_TIME) {
			return true;
		} else
			return false;
	}

	private static boolean checkIsFileCacheValid(long creatTimeStamp) {
		if (mCacheMap != null
				&& (System.currentTimeMillis() - creatTimeStamp) < FILE_VALID_TIME) {
			return true;
		} else
			return false;
	}

	public synchronized static void saveToFile(String filePath) {

		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// The stamp is the write time, not mCreatTimeStamp, so the 7-day limit counts from
				// the last save.
				oos.writeObject(new FileCache(mCacheMap, System
						.currentTimeMillis()));
				oos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static boolean readFromFile(String filePath) {
		File f = new File(filePath);
		boolean result = false;
		if (f.exists() && f.canRead()) {
			try {
				FileInputStream fis = new FileInputStream(filePath);
				FileCache mCache;
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					mCache = (FileCache) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
				if (null != mCache) {
					if (checkIsFileCacheValid(mCache.mCreatTimeStamp)) {
						// The loaded map replaces the live one, but mCreatTimeStamp is left as it
						// is, so the 12-hour check still counts from the last create().
						mCacheMap = mCache.mdata;
						result = true;
					} else {
						deleteCacheFile(filePath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	public synchronized static boolean deleteCacheFile(String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			return f.delete();
		}
		return false;
	}

}
