/*
 * Callback interface that carries the user-refresh result message.
 */
package com.telrelia.fishing.app;

public interface BaseEventListener {
	public void refreshUserSuccess(String msg);
}
