/*
 * A PagingCache subclass with a private constructor; its static calls use the shared paging state.
 */
package com.telrelia.fishing.caches;

/**
 * 日记
 * 
 * 
 */
public class DiaryCache extends PagingCache {
	

	private DiaryCache() {

	}

	

}
