/*
 * Reads a cache by type constant and starts or empties the caches together. getCache serves only
 * the home, diary and area types and returns null for any other constant. initAppCache calls
 * create(), which starts the 12-hour lifetime, so it should run before lookups.
 */
package com.telrelia.fishing.caches;

/**
 * 应用缓存入口：按类型取缓存，统一初始化与清空缓存
 */
public class AppCache {
	public final static int APP_CACHE_TYPE_HOME = 0;
	public final static int APP_CACHE_TYPE_ARTICLE = 1;
	public final static int APP_CACHE_TYPE_DIARY = 2;
	public final static int APP_CACHE_TYPE_MATCH = 3;
	public final static int APP_CACHE_TYPE_MY_WORLD = 4;
	public final static int APP_CACHE_TYPE_PHOTO = 5;
	public final static int APP_CACHE_TYPE_POND = 6;
	public final static int APP_CACHE_TYPE_VIDEO = 7;
	public final static int APP_CACHE_TYPE_AREA = 8;
	public final static int APP_CACHE_TYPE_MESSAGE = 9;

	private AppCache() {

	}

	public static Object getCache(int cacheType, String key) {
		Object object = null;

		// HomeCache, DiaryCache and AreaCache inherit the static getObject of AbsCache, so each
		// branch reads the same shared map; the type only decides whether a lookup happens.
		switch (cacheType) {
		case APP_CACHE_TYPE_HOME:
			object = HomeCache.getObject(key);
			break;

		case APP_CACHE_TYPE_DIARY:
			object = DiaryCache.getObject(key);
			break;
		case APP_CACHE_TYPE_AREA:
			object = AreaCache.getObject(key);
			break;

		default:
			break;
		}
		return object;
	}

	public static void initAppCache() {
		HomeCache.create();
		DiaryCache.create();
		AreaCache.create();
	}

	public static void clearAppCache() {
		HomeCache.clear();
		DiaryCache.clearPageCache();
		AreaCache.clearPageCache();
	}

}
