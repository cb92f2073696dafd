/*
 * Builds a new FinalHttp client per call with request retries set to zero.
 */
package com.telrelia.fishing.utils;

import net.tsz.afinal.FinalHttp;

public class HttpUtils {
	public static FinalHttp init() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		return finalHttp;
	}
}
