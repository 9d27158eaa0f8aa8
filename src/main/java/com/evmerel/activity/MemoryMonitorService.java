/*
 * Background service that checks available memory every five minutes and shows or cancels a
 * low-memory notification. onCreate sets the application context and reads the notify setting into
 * notifyEnabled. onStart, which needs that context, creates a new Handler and posts a MonitorTask
 * at once, and the task reposts itself through the static handler and monitorTask fields. Because
 * those fields are static, a later start removes the previous loop's callbacks before beginning a
 * new one. onDestroy and onLowMemory both ask the system to start the service again.
 */
package com.evmerel.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.util.AppSettings;
import app.common.util.MemoryStats;

public class MemoryMonitorService extends Service {
	/** 300000 ms is 5 minutes. */
	final long checkInterval = 300000L;
	private AppSettings settings;
	/**
	 * Written by onCreate and by ConfigActivity.onPause, read by MonitorTask.
	 */
	public static boolean notifyEnabled;
	Context context;
	ActivityManager activityManager;
	NotificationManager notificationManager;
	static Handler handler;
	static Runnable monitorTask;
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");

	
	long totalMemory = MemoryStats.total();

	final void showLowMemoryNotification(long availableMemory) {

		// Bytes to megabytes: 52428800 becomes "50.00".
		String availableMegabytes = sizeFormat.format(availableMemory / 1048576.00);
		// The running process count shown in the message.
		int runningCount = activityManager.getRunningAppProcesses().size();
		String notifyPattern = context.getResources().getString(
				R.string.low_memory_tip);

		Notification notification = new Notification();

		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notify);
		notification.contentView.setTextViewText(R.id.tip,
				String.format(notifyPattern, runningCount, availableMegabytes));
		notification.contentView.setTextViewText(R.id.low,
				getText(R.string.low_memory));
		SimpleDateFormat sdf;
		// Time of the check, for example "14:05 PM".
		sdf = new SimpleDateFormat("HH:mm a");

		notification.contentView.setTextViewText(R.id.notifywhen,
				sdf.format(new Date()));
		notification.icon = R.drawable.icon;
		notification.tickerText = getText(R.string.app_name);
		notification.defaults = Notification.DEFAULT_LIGHTS;
		Intent intent = new Intent();
		intent.setClass(context, DeMain.class);
		// SINGLE_TOP reuses a DeMain already on top instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notification.contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// MonitorTask, DeMain and ConfigActivity cancel this same ID.
		notificationManager.notify(1990, notification);
	}

	@Override
	public IBinder onBind(Intent i) {
		// No binding: the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		settings=new AppSettings(context);
		notifyEnabled=settings.isShowNotify();
	}

	@Override
	public void onDestroy() {
		System.out.println("i have destory");
		handler.removeCallbacks(monitorTask);
		Intent intent = new Intent(context, MemoryMonitorService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		System.out.println("onlowmemory");
		Intent intent = new Intent(context, MemoryMonitorService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("i have start");
		// handler is null on the first start.
		if (handler != null) handler.removeCallbacks(monitorTask);
		handler = new Handler();
		notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		
		monitorTask=new MonitorTask(this);
		
		handler.post(monitorTask);
		super.onStart(intent, startId);
	}
}
