/*
 * An EditText subclass with no behavior of its own: each constructor passes its arguments to the
 * matching EditText constructor, and the type is marked Serializable.
 */
package com.telrelia.fishing.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.Serializable;

public class ExpressionEdittext extends EditText implements Serializable {

	public ExpressionEdittext(Context context) {
		super(context);
	}

	public ExpressionEdittext(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ExpressionEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
