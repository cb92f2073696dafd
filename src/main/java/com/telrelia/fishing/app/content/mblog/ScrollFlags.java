package com.telrelia.fishing.app.content.mblog;

/**
 * 滑动标记与显示标记
 */
public class ScrollFlags {
	private boolean scrollFlag;
	private boolean showFlag;
	
	/**
	 * Both flags are set here together. After that, they change independently through the setters.
	 */
	public ScrollFlags(boolean scrollFlag, boolean showFlag) {
		this.scrollFlag = scrollFlag;
		this.showFlag = showFlag;
	}
	
	public boolean isScrollFlag() {
		return scrollFlag;
	}
	public void setScrollFlag(boolean scrollFlag) {
		this.scrollFlag = scrollFlag;
	}
	public boolean isShowFlag() {
		return showFlag;
	}
	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
	
}
