package com.telrelia.fishing.caches;

/**
 * @Description 吧详情 评论数据缓存
 */
public class CommentCache extends PagingCache {

	/**
	 * @Description 吧详情 评论数据缓存
	 */
	private CommentCache() {
		
	}
	

}
