/*
 * Integer codes for an adapter's loading, error, normal and empty states.
 */
package com.telrelia.fishing.adapters;

public class AdapterState {
	public static final int STATE_NORMAL = 0x0;	//正常加载状态
	public static final int STATE_LOADING = 0x1;//更多加载状态
	public static final int STATE_ERROR = 0x2;	//错误状态
	public static final int STATE_NONE=0x3;		//没有加载任何项目状态
}
