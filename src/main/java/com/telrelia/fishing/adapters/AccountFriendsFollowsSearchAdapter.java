/*
 * Reuses the paged adapter it extends without changing any behaviour.
 */
package com.telrelia.fishing.adapters;

import android.content.Context;

public class AccountFriendsFollowsSearchAdapter extends
		AccountFriendsFollowsAdapter {

	public AccountFriendsFollowsSearchAdapter(Context context) {
		super(context);
	}

}
