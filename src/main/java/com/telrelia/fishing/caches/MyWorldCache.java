package com.telrelia.fishing.caches;

/**
 * Adds nothing; it shares PagingCache's static state with all subclasses.
 */
public class MyWorldCache extends PagingCache {
	private static final long serialVersionUID = 1L;

	/**
	 * @Description 我的世界 ——首页缓存 其他个人 ——首页缓存
	 */
	private MyWorldCache() {

	}

	

}
