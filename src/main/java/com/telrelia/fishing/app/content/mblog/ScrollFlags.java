package com.telrelia.fishing.app.content.mblog;

/**
 * 滑动标记与显示标记
 */
public class ScrollFlags {
	private boolean scrollFlag;
	private boolean showFlag;
	private boolean hideFlag;
	
	/**
	 * Both flags are set here together. After that, they change independently through the setters.
	 */
	public ScrollFlags(boolean scrollFlag, boolean showFlag) {
		this.scrollFlag = scrollFlag;
		this.showFlag = showFlag;
	}

	/**
	 * With the hide flag as well: the older lists let each of the show and hide animations run
	 * once until the scroll direction changes.
	 */
	public ScrollFlags(boolean scrollFlag, boolean showFlag, boolean hideFlag) {
		this(scrollFlag, showFlag);
		this.hideFlag = hideFlag;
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
	

	public boolean isHideFlag() {
		return hideFlag;
	}

	public void setHideFlag(boolean hideFlag) {
		this.hideFlag = hideFlag;
	}
}
