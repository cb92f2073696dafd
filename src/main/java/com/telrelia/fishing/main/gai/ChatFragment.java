/*
 * Hosts the chat screen. When its view is created it either initializes or connects the chat
 * helper, depending on whether the stored user info holds an IM token. A receiver registered in
 * onCreateView and unregistered in onDestroyView listens for connection, repeated user-info fetch
 * and logout broadcasts. A fetch result makes it connect or disconnect and toast the outcome, and
 * a logout makes it toast a request to log in again.
 */
package com.telrelia.fishing.main.gai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telrelia.fishing.R;
import com.telrelia.fishing.app.contents.chat.RongHelper;
import com.telrelia.fishing.support.AccountKeeper;

public class ChatFragment extends BaseFragment {
	
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.activity_chat, null);
		// With no rongcloud_im object or no token stored, the helper is initialized; otherwise it
		// connects with what is already stored.
		if(AccountKeeper.readUserInfo(context).getRongcloud_im()==null || AccountKeeper.readUserInfo(context).getRongcloud_im().getRongcloud_im_token()==null){
			RongHelper.getInstance().initRongHepler();
		}else{
			RongHelper.getInstance().connectRongServer();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telrelia.fishing_inent_connectrongsuccess");
		filter.addAction("com.telrelia.fishing_inent_connectrongfailure");
		filter.addAction("com.telrelia.finshing_intent_get_my_info_again_finish");
		filter.addAction("com.telrelia.finshing_intent_logout_finish");
		// Paired with the unregister in onDestroyView, so each created view adds one registration
		// and removes it again.
		context.registerReceiver(receiver, filter);
		
		initView();
		initState();
		initListener();
		return view;
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.telrelia.fishing_inent_connectrongsuccess".equals(action) || action.equals("com.telrelia.fishing_inent_connectrongfailure")){
				
			}else if(action.equals("com.telrelia.finshing_intent_get_my_info_again_finish")){
				Bundle bundle = intent.getExtras();
				if(bundle!=null){
					// A missing extras bundle is ignored. A missing success flag reads as false
					// and takes the failure path.
					boolean success = bundle.getBoolean("com.telrelia.extra_success");
					if(success){
						RongHelper.getInstance().connectRongServer();
						makeToast(R.string.connect_success);
					}else{
						makeToast(R.string.connect_failure);
						RongHelper.getInstance().disconnectRongServer();
					}
				}
			}else if("com.telrelia.finshing_intent_logout_finish".equals(action)){
				makeToast("连接服务失败，请重新登录···");
			}
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume so the keyboard stays hidden whenever this fragment comes back
		// to the front.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onDestroyView() {
		context.unregisterReceiver(receiver);
		super.onDestroyView();
	}

	

	private void initView() {
		
	}

	private void initState() {
		
	}

	private void initListener() {
		
	}
	
	
	
}
