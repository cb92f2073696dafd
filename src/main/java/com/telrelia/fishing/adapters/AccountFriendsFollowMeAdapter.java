/*
 * Subclass of AccountFriendsFollowsAdapter that adds nothing beyond passing its context to the
 * parent.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;

public class AccountFriendsFollowMeAdapter extends
		AccountFriendsFollowsAdapter {

	public AccountFriendsFollowMeAdapter(Context context) {
		super(context);
	}
}
