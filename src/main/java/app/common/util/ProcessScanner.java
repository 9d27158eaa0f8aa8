/*
 * Groups the running processes by the first package each one lists, keeping first-seen order, then
 * turns each installed package into a RunningApp with the summed PSS of its processes. Packages
 * the PackageManager does not know are dropped, and so are system apps unless the setting shows
 * them. Each scan replaces apps and selectedPackages with new collections, so a caller still
 * holding the old ones keeps the old results.
 */
package app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.model.RunningApp;

/**
 * Lists the running apps: processes grouped by their app's package, with the memory of all of
 * them. The mode decides which apps the scan preselects.
 */
public class ProcessScanner {
	private final Context context;
	private final AppSettings settings;
	/** The list that the last scan returned. */
	public List<RunningApp> apps = new ArrayList<RunningApp>();
	/** Process names of the preselected apps: all of them in "happy" mode, none in "normal". */
	public Set<String> selectedPackages = new HashSet<String>();

	public ProcessScanner(Context context) {
		this.context = context;
		this.settings = new AppSettings(context);
	}

	public List<RunningApp> scan() {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = context.getPackageManager();
		// LinkedHashMap keeps the order in which packages first appear, and that order becomes the
		// order of the list.
		Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<String, List<Integer>>();
		for (ActivityManager.RunningAppProcessInfo process : activityManager
				.getRunningAppProcesses()) {
			// Only the first entry of pkgList is used, so a process shared by several packages
			// counts under the first one only.
			String packageName = process.pkgList[0];
			if (!pidsByPackage.containsKey(packageName)) {
				pidsByPackage.put(packageName, new ArrayList<Integer>());
			}
			pidsByPackage.get(packageName).add(process.pid);
		}
		boolean selectAll = settings.getModel().equals("happy");
		boolean showSystem = settings.isShowSystemProcess();
		apps = new ArrayList<RunningApp>();
		selectedPackages = new HashSet<String>();
		for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
			ApplicationInfo info;
			try {
				info = packageManager.getApplicationInfo(entry.getKey(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// A package that is not installed gets no row, even though its processes are
				// running.
				continue;
			}
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !showSystem) {
				continue;
			}
			int[] pids = new int[entry.getValue().size()];
			for (int i = 0; i < pids.length; i++) {
				pids[i] = entry.getValue().get(i);
			}
			long memory = 0;
			// getTotalPss is in KiB, so two processes of 20480 and 10240 give a row with 30720 KiB
			// and a process count of 2.
			for (Debug.MemoryInfo memoryInfo : activityManager.getProcessMemoryInfo(pids)) {
				memory += memoryInfo.getTotalPss();
			}
			// The kill calls take the package, so it is the name the selection holds.
			RunningApp app = new RunningApp(info.packageName, info.packageName,
					packageManager.getApplicationLabel(info).toString(),
					packageManager.getApplicationIcon(info), memory, pids.length);
			// The set is filled only here, so in normal mode it stays empty after every scan.
			if (selectAll) {
				app.setSelected(true);
				selectedPackages.add(app.getProcessName());
			}
			apps.add(app);
		}
		return apps;
	}
}
