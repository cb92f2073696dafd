/*
 * Receives push SDK callbacks and acts on two of them. When a notification is shown and its custom
 * url is a bare notice link, the user's counts are refreshed through AccountLogic. When a
 * notification is tapped, a sticky broadcast is sent if the app already has a live task, and then
 * the url from the custom content is opened through PushUrlUtils.
 */
package com.telrelia.fishing.app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.telrelia.fishing.app.logics.AccountLogic;

import java.util.List;

/**
 * 信鸽推送消息接收器，继承 XGPushBaseReceiver。
 */
public class mXGPushReceiver extends XGPushBaseReceiver {
	private static final String TAG = "mXGPushReceiver";
	private  String currentActivity;

	// 显示Toast消息
	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// 获取自定义key-value
		JSONObject obj = JSON.parseObject(notifiShowedRlt.getCustomContent());
		if (obj != null) {
			// url为前台配置的key
			String url = obj.getString("url");
			if (!TextUtils.isEmpty(url)) {
				String[] segement = url.split("/");
				if (segement.length == 3) {
					if (segement[2].equals("notice")) {
						// 消息
						AccountLogic.getUserCountResult(context, true);
					}
				}

			}
		}
	}

	// 反注册回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String json = message.getContent();
		JSONObject parseObject;
		try {
			// Malformed JSON throws a RuntimeException that ends the callback quietly, and a null
			// result does the same.
			parseObject = JSON.parseObject(json);
		} catch (RuntimeException e) {
			return;
		}
		if (parseObject == null) {
			return;
		}
		parseObject.getString("title");
		parseObject.getString("url");
		parseObject.getString("description");
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// A sticky broadcast stays available to receivers registered later, so a screen that
		// starts after this call can still see it.
		if(opinionAppIsRuning(context)){
			//主程序没有结束
			Intent intent =new Intent();
			intent.setAction("intent.action.skip.this");
			context.sendStickyBroadcast(intent);
		}
		if (context == null || message == null) {
			return;
		}
		// Only taps lead to navigation; doUrlAction always gets a non-empty url here, so its
		// empty-link fallback is never reached from this path.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击，APP自己处理点击的相关动作

			// 获取自定义key-value
			String json = message.getCustomContent();
			JSONObject parseObject = JSON.parseObject(json);
			if (parseObject != null) {
				String url = parseObject.getString("url");
				if (!TextUtils.isEmpty(url)) {
					// doUrlAction passes isClick true, which adds NEW_TASK, and that flag is
					// needed because a receiver context is not an Activity.
					PushUrlUtils.doUrlAction(context, url);
				}
			}

		} else if (message.getActionType() == 2L) {// 通知被清除
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	/**
	 * Looks at up to 100 running tasks and uses the first one whose top and base activities both
	 * belong to com.telrelia.fishing; if no task matches, the result is false.
	 */
	public  boolean opinionAppIsRuning(Context context){
		boolean isRuning;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		isRuning = false;
		for (ActivityManager.RunningTaskInfo rti : list) {
			if (rti.topActivity.getPackageName().equals("com.telrelia.fishing") && 
					rti.baseActivity.getPackageName().equals("com.telrelia.fishing")) {
				// A task with one activity counts as running only when that activity is
				// WelcomeActivity.
				if (rti.numActivities == 1) {
					isRuning = false;
					if (rti.topActivity.getClassName().equals("com.telrelia.fishing.app.WelcomeActivity")) {
						isRuning = true;
					}else if (rti.topActivity.getClassName().equals("com.tencent.android.tpush.XGPushActivity")) {
						isRuning = false;
					}
				}else {
					// A task with two or more activities counts as running, except one with
					// exactly two where WelcomeActivity is on top.
					if (rti.numActivities == 2 && rti.topActivity.getClassName().equals("com.telrelia.fishing.app.WelcomeActivity")) {
						isRuning = false;
					} else {
						isRuning = true;
					}
				}
				// Once a matching task is found, the loop stops and later tasks are not examined.
				break;
			}
		}
		return isRuning;
	}
}
