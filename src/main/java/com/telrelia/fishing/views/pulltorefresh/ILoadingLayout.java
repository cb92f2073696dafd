package com.telrelia.fishing.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the loading view's per-state labels (pull, release, refreshing, last updated), its
 * image and its text typeface.
 */
public interface ILoadingLayout {

	/**
	 * 设置松开刷新的状态
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 设置下拉刷新的状态
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);
	
	/**
	 * 设置开始刷新的状态
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * 设置最后刷新时间的状态
	 * @param lastUpdatedLabel
	 */
	public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

	/**
	 * 设置载入的图片
	 * @param imageDrawable
	 */
	public void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * 修改文本的字体
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);
}
