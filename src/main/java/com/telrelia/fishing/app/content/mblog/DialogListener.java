/*
 * Declares two no-argument callbacks, continueCurrent and exit, for an implementer to supply.
 */
package com.telrelia.fishing.app.content.mblog;

public interface DialogListener {
	public void continueCurrent();

	public void exit();
}
