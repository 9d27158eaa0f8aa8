/*
 * One memory check run on the service's handler. It reads available memory, compares it with the
 * service's total, and posts or cancels the notification. It then schedules the next check
 * checkInterval later. It uses the service's notificationManager, so onStart must set that before
 * the first run.
 */
package com.evmerel.activity;

import android.app.ActivityManager;
import android.content.Context;

class MonitorTask implements Runnable {
	
	final MemoryMonitorService service;
	
	MonitorTask(MemoryMonitorService service){
		this.service=service;
	}
		@Override
		public void run() {
			service.activityManager = (ActivityManager) service.context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			service.activityManager.getMemoryInfo(memoryInfo);
			// availMem 104857600 >> 10 = 102400 over a total of 512000 gives 0.2, which is not
			// below 0.2, so the notification is cancelled.
			double availableAndTotalRatio = (double) (memoryInfo.availMem >> 10)
					/ service.totalMemory;

			// Devices with totalMemory>>10 of at least 400 warn below 20% free; smaller ones warn
			// only below 10%.
			if(service.totalMemory>>10>=400){
				if (availableAndTotalRatio < 0.2) {
					// With notifications off, even low memory only cancels.
					if(MemoryMonitorService.notifyEnabled){
					service.showLowMemoryNotification(memoryInfo.availMem);
					}else {
						service.notificationManager.cancel(1990);
					}
				} else {
					service.notificationManager.cancel(1990);
				}
			}else{
				if (availableAndTotalRatio < 0.1) {
					if(MemoryMonitorService.notifyEnabled){
					service.showLowMemoryNotification(memoryInfo.availMem);
					}else {
						service.notificationManager.cancel(1990);
					}
				} else {
					service.notificationManager.cancel(1990);
				}
			}
			// Reposted on every branch.
			MemoryMonitorService.handler.postDelayed(MemoryMonitorService.monitorTask, service.checkInterval);
		}

	}
