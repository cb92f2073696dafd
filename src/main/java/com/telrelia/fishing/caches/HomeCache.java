/*
 * An AbsCache subclass with a private constructor; HomeCache.getObject and clear act on the static
 * map that every cache shares.
 */
package com.telrelia.fishing.caches;

public class HomeCache extends AbsCache {
	private static final long serialVersionUID = 1L;

	/**
	 * @Description 首页缓存
	 */
	private HomeCache() {

	}

}
