/*
 * A PagingCache subclass with a private constructor; its static calls use the shared paging state.
 */
package com.telrelia.fishing.caches;

public class VideoCache extends PagingCache {
	

	private VideoCache() {

	}

	

}
