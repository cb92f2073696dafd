package com.telrelia.fishing.caches;

/**
 * @Description 商城 钓店 钓友 数据缓存
 */
public class ShopCache extends PagingCache {

	/**
	 * Never instantiated; used only through inherited static methods.
	 */
	private ShopCache() {
		
	}
	
	

}
