/*
 * A PagingCache subclass with a private constructor; its static calls reach state shared by every
 * paged cache.
 */
package com.telrelia.fishing.caches;

public class AreaCache extends PagingCache {
	

	private AreaCache() {

	}

	

}
