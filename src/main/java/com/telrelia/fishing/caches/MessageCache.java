package com.telrelia.fishing.caches;

/**
 * @Description 消息数据缓存
 */
public class MessageCache extends PagingCache {

	/**
	 * @Description 消息数据缓存
	 */
	private MessageCache() {
	
	}
	

	

}
