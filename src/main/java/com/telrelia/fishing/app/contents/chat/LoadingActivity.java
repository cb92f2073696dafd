/*
 * Holds a loading screen while the Rong connection is being made and reacts to the connect-result
 * broadcasts. On success it opens ChatActivity and closes itself; on failure it swaps the loading
 * area for the error text. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.telrelia.fishing.app.contents.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelia.fishing.R;

public class LoadingActivity extends Activity
{
	private TextView tv_error;
	private LinearLayout ll_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		tv_error = (TextView) findViewById(R.id.tv_error);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

		registerReceiver();
	}

	private void registerReceiver()
	{

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing_inent_connectrongsuccess");
		filter.addAction("com.telrelia.fishing_inent_connectrongfailure");

		// The receiver field is declared further down, but field initialisers run before onCreate,
		// so it is already built here.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (receiver != null)
		{
			unregisterReceiverSafe(receiver);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.telrelia.fishing_inent_connectrongsuccess"))
			{
				Intent intent2 = new Intent(LoadingActivity.this,
						ChatActivity.class);
				intent2.putExtra("back", true);
				startActivity(intent2);
				// Zero enter and exit animations make the switch to ChatActivity look instant, and
				// finish() then removes this screen from the back stack.
				overridePendingTransition(0, 0);
				LoadingActivity.this.finish();
			} else if (action.equals("com.telrelia.fishing_inent_connectrongfailure"))
			{
				tv_error.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);

			}

		}

	};

	public void unregisterReceiverSafe(BroadcastReceiver receiver)
	{
		// Any exception from unregisterReceiver is dropped so that onDestroy can finish, including
		// the one Android throws for a receiver that is not registered.
		try
		{
			unregisterReceiver(receiver);
		} catch (Exception e)
		{
		}
	}
}
