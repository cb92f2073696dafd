/*
 * Holds one key and its value as two public fields for HTTP requests.
 */
package com.telrelia.fishing.app.contents.periphery;

public class HttpParam {
	public String mKey;
	public String mParam;

	public HttpParam(String key, String param) {
		mKey = key;
		mParam = param;
	}
}
