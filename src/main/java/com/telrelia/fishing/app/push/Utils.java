/*
 * Wraps the push SDK calls: registering the device with or without an account, registering with
 * the account "*" in unregisterXGPush, and installing a custom notification builder. A successful
 * registration stores the returned token through AccountKeeper, and the account form also sends it
 * on through AccountLogic.
 */
package com.telrelia.fishing.app.push;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.telrelia.fishing.R;
import com.telrelia.fishing.api.PushSettingObj;
import com.telrelia.fishing.app.logics.AccountLogic;
import com.telrelia.fishing.support.AccountKeeper;

import net.tsz.afinal.FinalHttp;

public class Utils {
	protected static final String TAG = "Utils1111";
	
	public static void registerXGPush(final Context context){
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				// data is the token from the SDK; in this form it is only stored locally.
				AccountKeeper.keepPushId(context, data.toString());
				Log.d(TAG, "非别名绑定成功");
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {

			}
		});
	}
	
	public static void registerXGPush(final Context context,String account,final FinalHttp finalHttp){
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				AccountKeeper.keepPushId(context, data.toString());
				// After an account registration, the token is also passed to updatePushId together
				// with a PushSettingObj built from the fixed values 1, 1, 00:00:00 and 00:00:00.
				AccountLogic.updatePushId(context, finalHttp, data.toString(),new PushSettingObj(1,1,"00:00:00", "00:00:00"));
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {

			}
		});
	}
	
	public static void unregisterXGPush(final Context context){
		//反注册
		XGPushManager.registerPush(context, "*",    
		        new XGIOperateCallback() {
		            @Override
		            public void onSuccess(Object data, int flag) {
		            }
		            @Override
		            public void onFail(Object data, int errCode, String msg) {
		            }
		});
	}
	
	public static void setNotificationStyle(Context context){
		// 通知栏样式定制
		XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		build.setIcon(R.drawable.icon_fabu_expression).setNotificationLargeIcon(R.drawable.icon)
				.setSound(RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM))// 设置声音 
		.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/2131034112")).setDefaults(Notification.DEFAULT_VIBRATE);
		// The builder is registered under id 2; its sound is set twice in the chain, first to the
		// alarm ringtone and then to a resource URI under the app package.
		XGPushManager.setPushNotificationBuilder(context, 2, build);
	}
}
