/*
 * Extends PagingCache without additions, and its private constructor allows instances only from
 * inside this class.
 */
package com.telrelia.fishing.caches;

public class ArticleCache extends PagingCache{

	private ArticleCache() {
		super();
	}
}
