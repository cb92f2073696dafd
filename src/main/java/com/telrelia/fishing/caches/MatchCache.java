/*
 * A PagingCache subclass with no members of its own; its static calls use the shared paging state.
 */
package com.telrelia.fishing.caches;

public class MatchCache extends PagingCache {
	

	private MatchCache() {

	}

	

}
