package com.telrelia.fishing.caches;

/**
 * @Description 吧详情 钓云数据缓存
 */
public class CloudCache extends PagingCache {

	/**
	 * @Description 吧详情 钓云数据缓存
	 */
	private CloudCache() {
	}
	
	

}
