/*
 * Tracks paged lists per key on top of the shared AbsCache map. createPageingCache records a key's
 * total and starts the expiry clock. savePage appends each newer page's items to the list stored
 * under that key, and getPageData, hasMore and getNextPage read that list back. mCacheCount and
 * mCurPage hold each key's total and last saved page. mPageCount and mMoreKey are single static
 * values shared by all keys and subclasses.
 */
package com.telrelia.fishing.caches;

import java.util.HashMap;
import java.util.List;

/**
 * 此类作用 1 保留 _已创建分页缓存key_累积总数 _上次请求页 _视图当前页对应数据 2 增加当前页对应的数据
 * 
 * 
 */
public abstract class PagingCache extends AbsCache {
	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_PAGE_COUNT = 10;

	private static HashMap<String, Integer> mCacheCount = new HashMap<String, Integer>();
	private static HashMap<String, Integer> mCurPage = new HashMap<String, Integer>();
	private static String mMoreKey = null;
	/**
	 * Set by every createPageingCache call, even one that returns early, so the size from the
	 * latest call applies to every key.
	 */
	private static int mPageCount;

	public static void createPageingCache(String key, int totalCount) {
		mPageCount = DEFAULT_PAGE_COUNT;
		Integer count = mCacheCount.get(key);
		if (count != null) {
			// The Integer is unboxed, so values are compared. A new total clears the counts, pages
			// and shared map of all keys; an equal total returns at once and keeps the pages and
			// the timer.
			if (count != totalCount) {
				clearPageCache();
			} else {
				return;
			}
		}
		mCacheCount.put(key, totalCount);
		create();

	}

	/**
	 * pageCount must be above zero, because savePage and getNextPage divide the total by it.
	 */
	public static void createPageingCache(String key, int totalCount,
			int pageCount) {
		mPageCount = pageCount;
		Integer count = mCacheCount.get(key);
		if (count != null) {
			if (count != totalCount) {
				clearPageCache();
			} else {
				return;
			}
		}
		mCacheCount.put(key, totalCount);
		create();

	}

	public static void wantMore(String key) {
		mMoreKey = key;
	}

	public static <T> void savePage(String key, int newPage, List<T> data) {
		Integer cacheCount = mCacheCount.get(key);
		// 还没创建缓存key 或出现了新的Key 时不保存
		if (cacheCount != null) {
			// 最大页数
			Integer maxPage = cacheCount / mPageCount;

			Integer lastPage = mCurPage.get(key);
			// 没有存放任何页 上次页规定为-1
			if (lastPage == null) {
				lastPage = -1;
			}

			// 如果请求页不大于上次请求页或超过最大页直接返回

			if (newPage <= lastPage || newPage > maxPage) {
				// With a total of 25 and a page size of 10 the maximum page is 2, so pages 0 to 2
				// pass. An equal page is not appended again.
				return;
			}
			// 更新当前页索引
			mCurPage.put(key, newPage);

			// 合并新增数据
			List<T> tmp = (List<T>) getObject(key);
			List<T> cache = merge(tmp, data);
			saveObject(key, cache);

			return;
		}
	}

	/**
	 * Puts null values instead of removing keys, so savePage stores nothing for this key until
	 * createPageingCache runs again.
	 */
	public static void clearPage(String key) {

		mCurPage.put(key, null);
		mCacheCount.put(key, null);
		saveObject(key, null);
	}

	/**
	 * Appends data to resoure in place and returns it; when resoure is null the data list itself
	 * is returned and becomes the cached list.
	 */
	public static <T> List<T> merge(List<T> resoure, List<T> data) {
		if (resoure != null) {
			resoure.addAll(data);
			return resoure;
		}
		resoure = data;
		return resoure;
	}

	public static <T> List<T> getPageData(String key) {
		List<T> data = null;

		// A pending wantMore for this key is used up here: this call returns null once, and later
		// calls return the cached list. key must be non-null.
		if (key.equals(mMoreKey)) {
			mMoreKey = null;
		}
		else {
			data = (List<T>) getObject(key);
		}
		return data;
	}

	public static int getPageCount(String key) {
		// Returns -1 when the key has no count, including after clearPage.
		return mCacheCount == null || mCacheCount.get(key) == null ? -1 : mCacheCount.get(key);
	}

	/**
	 * Empties every key's counts and page indexes, then the shared map, and returns how many map
	 * entries were dropped.
	 */
	public synchronized static int clearPageCache() {
		if (mCacheCount != null && !mCacheCount.isEmpty()) {
			mCacheCount.clear();

		}
		if (mCurPage != null && !mCurPage.isEmpty()) {
			mCurPage.clear();
		}
		return clear();
	}

	public static <T> boolean hasMore(String key) {
		Integer count = mCacheCount.get(key);
		// This reads the cached list directly, so a pending wantMore is left for getPageData.
		List<T> tmp = (List<T>) getObject(key);
		// With a total of 25, twenty cached items give true and twenty-five give false; an empty
		// cache gives true.
		if (null == tmp || tmp.size() < count) {
			return true;
		} else {
			return false;
		}
	}

	public static int getNextPage(String key) {
		if (!hasMore(key)) {
			return -1;
		} else {
			Integer page = mCurPage.get(key);
			Integer total = mCacheCount.get(key);
			// With a total of 25 and a page size of 10 the top page is 2: after page 1 this
			// returns 2, after page 2 it stays 2; with no saved page it returns 0.
			if (page != null && total != null) {
				int i = page + 1;
				if (i <= (total / mPageCount)) {
					return i;
				} else {
					return page;
				}
			} else {
				return 0;
			}
		}
	}
}
