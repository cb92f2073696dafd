/*
 * Shows and updates one download progress notification through static state. showAppNotification
 * must run first, because it creates the shared Notification and manager and stores the context
 * that the other methods use. Every update re-posts under the same id 1500, so it replaces the
 * earlier one. The finish step turns the entry into an auto-cancelling tap target that opens the
 * file at filePath.
 */
package com.telrelia.fishing.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.telrelia.fishing.R;
import com.telrelia.fishing.main.activity.MainTabActivity;

public class NotificationUtils {
	private static final String TAG = NotificationUtils.class.getCanonicalName();
	
	//定义通知编号
	private static int mNotificationId = 1500;
	private static Notification notification;
	private static NotificationManager nm;
	private static Context mContext;
	public static String filePath = "";
	public static int showAppNotification(Context context) {
		mContext = context;
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		//实例化通知
		notification = new Notification(R.drawable.icon,
				"新版本已经开始更新", System.currentTimeMillis() );
		// FLAG_NO_CLEAR keeps the user from dismissing the entry while the download runs.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		//使用自定义的notification布局
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download_file);
		// The bar's maximum is 100, so progress is expected as a percentage from 0 to 100.
		notification.contentView.setProgressBar(R.id.pb_download_file, 100, 0, false);
		//创建PendingIntent对象，当点击通知条时，打开主界面
		Intent notificationIntent = new Intent(context, MainTabActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		//为notification的contentIntent字段赋值
		notification.contentIntent = pendingIntent;
		//发出通知
		nm.notify(mNotificationId, notification);
		// The caller can pass this id to cancelNotification to remove the entry.
		return mNotificationId;
	}
	
	public static void showNotification(int progress,String str) {
		notification.contentView.setProgressBar(R.id.pb_download_file, 100,
				progress, false);
		notification.contentView.setTextViewText(R.id.tv_percent, str);
		//再次发出通知，实现更新
		nm.notify(mNotificationId, notification);
	}
	
	/**
	 * totalLength is the total size in bytes and appears on both sides, for example "100%(x/x)".
	 * filePath must be set before this call.
	 */
	public static void showNotificationFinish(long totalLength) {
		// An empty filePath still builds an intent, but it carries an empty uri.
		Uri uri = Uri.parse(filePath);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setData(uri);
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setClassName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity");
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				it, 0);
		notification.contentIntent = pendingIntent;
		
		// Assigning the flag instead of adding it with |= drops FLAG_NO_CLEAR, so the finished
		// entry can be swiped away and closes when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView.setViewVisibility(R.id.tv_download_finish, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.pb_download_file, View.GONE);
		notification.contentView.setTextViewText(R.id.tv_percent, "100%("
				+ Utils.bytes2kb(totalLength) + "/"
				+ Utils.bytes2kb(totalLength) + ")");
		//再次发出通知，实现更新
		nm.notify(mNotificationId, notification);
	}
	
	
	public static void cancelNotification(Context context,int id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	} 
}
