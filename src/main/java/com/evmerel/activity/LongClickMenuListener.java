/*
 * Handles the long-click menu. Item 0 opens the system details screen for DeMain.selectedPackage,
 * item 1 kills it and reports the freed memory, and other indexes do nothing.
 */
package com.evmerel.activity;

import android.content.DialogInterface;

class LongClickMenuListener implements
	android.content.DialogInterface.OnClickListener {
	final DeMain activity;
	LongClickMenuListener(DeMain activity){
		this.activity =activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.openAppDetails(activity.selectedPackage);
			break;
		case 1:
			activity.killAndReport(activity.selectedPackage);
			break;
		}
	}
}
