/*
 * Posts a status-bar notification for an incoming Rong IM message. getMessageContent reduces the
 * message to a one-line summary, an intent to privateChatActivity carries the sender's uid and
 * nickname, and notificationParams builds the Notification for the running API level and posts it.
 * Every chat notification uses the same fixed ID, so a new message replaces the previous
 * notification instead of adding another one.
 */
package com.telrelia.fishing.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.telrelia.fishing.R;
import com.telrelia.fishing.api.FisherResultDataItem;
import com.telrelia.fishing.app.contents.chat.CustomizeMessage;
import com.telrelia.fishing.app.contents.chat.privateChatActivity;

import io.rong.imkit.util.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

public class ChatNotificationUtils {
	private static final String TAG = "ChatNotificationUtils";
	/**
	 * Reposting with the same ID replaces the notification already shown under it.
	 */
	private static int mRongYunNotificationId = 1600;
	private static int mPushNoticeNotificationId = 1601;
	
	/**
	 * Assigned in showRongYunNotification before notificationParams reads it. notificationParams
	 * depends on that order.
	 */
	private static NotificationManager notificationManager;

	// 显示融云通知
	public static void showRongYunNotification(Context context, String title, boolean isNeedVoice, boolean isNeedShake, Message message, FisherResultDataItem fisherUserInfo) {

		String messageText = getMessageContent(message);
		
		// fisherUserInfo must be non-null.
		int uid = fisherUserInfo.getUid();
		String nickName = fisherUserInfo.getNickname();
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent chatIntent = new Intent(context, privateChatActivity.class);
		chatIntent.putExtra("uid", uid);
		chatIntent.putExtra("nickname", nickName);

		// 设置通知上要发送的intent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationParams(context, pendingIntent, title, messageText, "您有一条新消息", isNeedVoice, isNeedShake, mRongYunNotificationId);
	}

	/**
	 * 通知的参数
	 * @param context
	 * @param pendingIntent 显示intent
	 * @param title 标题
	 * @param description 描述
	 * @param ticker 状态栏简短描述
	 * @param isNeedVoice 是否需要声音提示
	 * @param isNeedShake 是否需要震动提示
	 * @param notificationId 不同类型的通知使用的ID
	 */
	@SuppressLint("NewApi")
	private static void notificationParams(Context context, PendingIntent pendingIntent, String title, String description, String ticker, boolean isNeedVoice, boolean isNeedShake, int notificationId) {
		Notification notification;

		// Before Honeycomb, there is no Notification.Builder, so the deprecated constructor and
		// setLatestEventInfo are used, with ic_launcher as the icon.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			@SuppressWarnings("deprecation")
			Notification n = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
			notification = n;

			notification.setLatestEventInfo(context, title, description, pendingIntent);
		} else {
			Notification.Builder builder = new Notification.Builder(context);

			builder
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  R.drawable.icon))
					.setSmallIcon(R.drawable.icon)
					.setTicker(ticker)
					.setContentTitle(title)
					.setContentText(description)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true);
			// build() exists from Jelly Bean onward, and getNotification is used before that.
			notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification();
		}
		// The defaults flags are ORed in after the notification is built, so sound and vibration
		// apply on both code paths.
		if (isNeedVoice) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (isNeedShake) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notificationManager.notify(notificationId, notification);
	}
	
	
	/**
	 * 获取消息描述
	 * 
	 * @param message
	 * @return
	 */
	private static String getMessageContent(Message message) {
		// Any content type not matched below yields an empty description.
		String messageText = "";
		MessageContent messageContent = message.getContent();
		if (messageContent instanceof TextMessage) { // 文本消息

			TextMessage textMessage = (TextMessage) messageContent;

			// AndroidEmoji.ensure processes the text for emoji, and toString turns the result back
			// into a plain String for the notification text.
			messageText = AndroidEmoji.ensure(textMessage.getContent()).toString();

		} else if (messageContent instanceof LocationMessage) {
			messageText = new String("[位置]");
		} else if (messageContent instanceof ImageMessage) { // 图片消息

			messageText = "[图片]";

		} else if (messageContent instanceof CustomizeMessage) { // 自定义消息

			CustomizeMessage customizeMessage = (CustomizeMessage) messageContent;
			messageText = customizeMessage.getDescriptionStr();

		}

		return messageText;
	}
}
