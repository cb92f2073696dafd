/*
 * Shows the chat screen inside the MainActivity frame and keeps the Rong chat connection in step
 * with the stored account. onCreate either initialises RongHelper, when the saved user info has no
 * Rong token, or connects straight away. It then listens for broadcasts, and a finished re-fetch
 * of the user's data either connects or disconnects, each with a toast.
 */
package com.telrelia.fishing.app.contents.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.MainActivity;
import com.telrelia.fishing.support.AccountKeeper;

public class ChatActivity extends MainActivity implements View.OnClickListener 
{
	public static final String TAG = "ChatActivity";
	/**
	 * Connect-success and connect-failure broadcasts fall into the empty first branch, so only the
	 * re-fetch result and logout lead to any action here.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.telrelia.fishing_inent_connectrongsuccess".equals(action)
					|| action.equals("com.telrelia.fishing_inent_connectrongfailure"))
			{
			} else if (action.equals("com.telrelia.finshing_intent_get_my_info_again_finish"))// 重新获取用户数据
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					boolean success = bundle
							.getBoolean("com.telrelia.extra_success");
					if (success)
					{
						RongHelper.getInstance().connectRongServer();
						makeToast(R.string.connect_success);
					} else
					{
						makeToast(R.string.connect_failure);
						RongHelper.getInstance().disconnectRongServer();
					}
				}
			} else if ("com.telrelia.finshing_intent_logout_finish".equals(action))
			{
				makeToast("连接服务失败，请重新登录···");
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so the value is already set while MainActivity's own
		// onCreate runs.
		mCurPos = 6;
		super.onCreate(savedInstanceState);
		// A missing Rong object and a missing token both count as having no token. The object is
		// checked first, so the token getter is never called on null.
		if (AccountKeeper.readUserInfo(this).getRongcloud_im() == null
				|| AccountKeeper.readUserInfo(this).getRongcloud_im()
						.getRongcloud_im_token() == null)
		{
			RongHelper.getInstance().initRongHepler();
		} else
		{
			RongHelper.getInstance().connectRongServer();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing_inent_connectrongsuccess");
		filter.addAction("com.telrelia.fishing_inent_connectrongfailure");
		filter.addAction("com.telrelia.finshing_intent_get_my_info_again_finish");
		registerReceiver(receiver, filter);
		setChildContent(R.layout.activity_chat);

		initView();
		initState();
		initListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	private void initView()
	{
	}

	private void initState()
	{
	}

	private void initListener()
	{
	}

	@Override
	public void onClick(View v)
	{
	}

}
