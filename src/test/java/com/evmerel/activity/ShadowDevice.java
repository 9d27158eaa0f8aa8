/*
 * Replaces ActivityManager in tests that name it in @Config. Static lists of processes and their
 * PSS reach getRunningAppProcesses through the base shadow's setters; getProcessMemoryInfo answers
 * from pssByPid; and killBackgroundProcesses removes a package's processes and adds their PSS to
 * availMem. Tests call clear, then install and run, then setAvailMem, before they start an
 * activity or service.
 */
package com.evmerel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the device: the memory of each running process, which Robolectric's
 * ActivityManager lacks, and a kill that ends the package's processes and frees their memory.
 */
@Implements(ActivityManager.class)
public class ShadowDevice extends ShadowActivityManager {
	/**
	 * Static, and shared by every instance of this shadow, so state outlives a test unless clear
	 * is called.
	 */
	private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
	private static final Map<Integer, Integer> pssByPid = new HashMap<>();
	/**
	 * One MemoryInfo object is kept and handed to setMemoryInfo again after each change.
	 */
	private static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();

	/** Empties the device; call before a test puts its apps on it. */
	static void clear() {
		processes.clear();
		pssByPid.clear();
		memory.availMem = 0;
	}

	static ShadowDevice get() {
		// The application's ActivityManager shadow, through which the static state reaches
		// Robolectric.
		return Shadow.extract(RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE));
	}

	/** Installs a package with its label; flags such as ApplicationInfo.FLAG_SYSTEM. */
	static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The label the rows show, such as "Mail" in DeMainTest.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication()
				.getPackageManager());
		packages.installPackage(info);
		// Gives each installed package an icon for the scan's getApplicationIcon call.
		packages.setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
	}

	/** Starts one more process of the package, using pssKib KiB. */
	static void run(String packageName, int pssKib) {
		// Pids count up from 100 in start order, so the first run gets 100 and the second 101.
		int pid = 100 + pssByPid.size();
		processes.add(new ActivityManager.RunningAppProcessInfo(packageName, pid,
				new String[] { packageName }));
		pssByPid.put(pid, pssKib);
		get().setProcesses(processes);
	}

	static void setAvailMem(long bytes) {
		memory.availMem = bytes;
		get().setMemoryInfo(memory);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		// Only dalvikPss is filled, so getTotalPss, which adds up the PSS parts, gives the value
		// passed to run. A pid that run never registered gives null, and unboxing it throws.
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			infos[i].dalvikPss = pssByPid.get(pids[i]);
		}
		return infos;
	}

	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		// Keeps the base shadow's own handling of the call before ending the processes here.
		super.killBackgroundProcesses(packageName);
		for (Iterator<ActivityManager.RunningAppProcessInfo> it = processes.iterator(); it.hasNext();) {
			ActivityManager.RunningAppProcessInfo process = it.next();
			// Matches on the first listed package, the same key ProcessScanner groups by.
			if (process.pkgList[0].equals(packageName)) {
				// PSS in KiB times 1024 gives bytes; a negative PSS lowers availMem instead.
				memory.availMem += pssByPid.get(process.pid) * 1024L;
				it.remove();
			}
		}
		// Pushes the shorter list and the new memory back, so the next scan and memory read see
		// them.
		setProcesses(processes);
		setMemoryInfo(memory);
	}
}
