/*
 * A PagingCache subclass with no members of its own; it uses the shared paging state.
 */
package com.telrelia.fishing.caches;

/**
 * @Description 附近
 */
public class BesideCache extends PagingCache {

	private BesideCache() {
	}
}
