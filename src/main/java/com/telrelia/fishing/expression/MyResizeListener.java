/*
 * Treats a drop in layout height as the soft keyboard's height and passes it to the host listener
 * and to ExpressionUtil.reCountListHeight together with the expression panel.
 */
package com.telrelia.fishing.expression;

import android.widget.LinearLayout;

import com.telrelia.fishing.utils.ExpressionUtil;
import com.telrelia.fishing.view.ResizeLayout;

public class MyResizeListener implements ResizeLayout.OnResizeListener {
	
	private static final String TAG = "MyResizeListener";
	
	private ExpressionListener expressionListener;
	
	private LinearLayout ll_expression;
	
	public MyResizeListener(ExpressionListener expressionListener,LinearLayout ll_expression){
		this.expressionListener=expressionListener;
		this.ll_expression=ll_expression;
	}
	
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// The old size is 0 on the first layout, which has nothing to compare with. For example,
		// oldh 1800 to h 1100 reports 700, while a growth in height reports nothing.
		if (oldw != 0 && oldh != 0) {
			// 高度变小说明软键盘弹出，差值即键盘高度
			if (h < oldh) {
				expressionListener.getKeyBoardHeight(oldh - h);
				// 只为了改变listHeight
				ExpressionUtil.reCountListHeight(oldh - h, ll_expression);
			}
		}
	}
	
	
}
