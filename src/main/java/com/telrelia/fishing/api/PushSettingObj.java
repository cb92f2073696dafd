/*
 * Holds a push setting as two int flags, ring and vibrate, and two strings for the start and end
 * of an ignore window; values are stored and returned exactly as given, with no checks or
 * conversion.
 */
package com.telrelia.fishing.api;

public class PushSettingObj {
	private int isRing;
	private int isVibrate;
	private String ignore_start_time;
	private String ignore_end_time;
	
	
	
	public PushSettingObj() {
		super();
	}
	/**
	 * Sets all four values at once; the no-argument constructor leaves the ints at 0 and the
	 * strings null.
	 */
	public PushSettingObj(int isRing, int isVibrate, String ignore_start_time,
			String ignore_end_time) {
		super();
		this.isRing = isRing;
		this.isVibrate = isVibrate;
		this.ignore_start_time = ignore_start_time;
		this.ignore_end_time = ignore_end_time;
	}
	public int getIsRing() {
		return isRing;
	}
	public void setIsRing(int isRing) {
		this.isRing = isRing;
	}
	public int getIsVibrate() {
		return isVibrate;
	}
	public void setIsVibrate(int isVibrate) {
		this.isVibrate = isVibrate;
	}
	public String getIgnore_start_time() {
		return ignore_start_time;
	}
	public void setIgnore_start_time(String ignore_start_time) {
		this.ignore_start_time = ignore_start_time;
	}
	public String getIgnore_end_time() {
		return ignore_end_time;
	}
	public void setIgnore_end_time(String ignore_end_time) {
		this.ignore_end_time = ignore_end_time;
	}
}
