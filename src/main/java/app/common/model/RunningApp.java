/*
 * Holds what one scan found about one app: package, process name, label, icon, summed memory and
 * process count, all fixed at construction. Only the selection flag changes afterwards, through
 * setSelected.
 */
package app.common.model;

import android.graphics.drawable.Drawable;

/**
 * One running app: its processes grouped under one package. Memory is in KiB.
 */
public class RunningApp {
	private final String packageName;
	private final String processName;
	private final String name;
	private final Drawable icon;
	private final long memory;
	private final int processCount;
	/**
	 * False until set; ProcessScanner sets it in happy mode and adds the app to its
	 * selectedPackages at the same time.
	 */
	private boolean selected;

	public RunningApp(String packageName, String processName, String name,
			Drawable icon, long memory, int processCount) {
		this.packageName = packageName;
		// ProcessScanner passes the package name here too, so both getters give the same string.
		this.processName = processName;
		this.name = name;
		this.icon = icon;
		this.memory = memory;
		this.processCount = processCount;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProcessName() {
		return processName;
	}

	public String getName() {
		return name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public long getMemory() {
		return memory;
	}

	public int getProcessCount() {
		return processCount;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
