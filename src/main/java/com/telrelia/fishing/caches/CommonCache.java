/*
 * Adds nothing to AbsCache; calls through it reach the single static map that every cache shares.
 */
package com.telrelia.fishing.caches;

public class CommonCache extends AbsCache {
	
	
	
}
