/*
 * Callback the host activity implements; it receives a flag and the soft keyboard's height.
 */
package com.telrelia.fishing.expression;

import java.io.Serializable;

public interface ExpressionListener extends Serializable{

	public void getFlag(boolean flag);
	
	public void getKeyBoardHeight(int height);
	
}
