/*
 * Holds one token string with a getter and setter and no other behaviour.
 */
package com.telrelia.fishing.api;

public class Rongcloud {
	private String rongcloud_im_token;

	public String getRongcloud_im_token() {
		return rongcloud_im_token;
	}

	public void setRongcloud_im_token(String rongcloud_im_token) {
		this.rongcloud_im_token = rongcloud_im_token;
	}
	
}
