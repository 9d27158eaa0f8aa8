/*
 * Handles the one-key button. It kills every package in AppListAdapter.selectedPackages, rescans
 * the list, unticks select-all, and shows a toast with how many packages were handled and how much
 * memory came free. The memory text and the notification check run even when nothing is selected.
 */
package com.evmerel.activity;

import android.view.View;
import android.widget.Toast;

import java.util.Iterator;


class OneKeyClickListener implements View.OnClickListener{
	final DeMain activity;
	
	OneKeyClickListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (AppListAdapter.selectedPackages.size() != 0) {
			long availBefore = activity.getAvailMemory();
			Iterator<String> it = AppListAdapter.selectedPackages
					.iterator();
			int count = 0;
			while (it.hasNext()) {
				// count is the number of packages tried, including any that killProcess skips.
				activity.killProcess(it.next(), DeMain.activityManager);
				count++;
			}
			DeMain.appAdapter.notifyDataSetChanged();

			if (activity.selectAllBox.isChecked()) {
				// Unticking fires SelectAllListener, which sets unselectAllFlag and rescans again,
				// clearing every selection.
				activity.selectAllBox.setChecked(false);
			}
			long availAfter = activity.getAvailMemory();
			// Negative changes are clamped to 0, as in killAndReport.
			double memoryFree = (availAfter - availBefore) / 1048576.00 >0?(availAfter - availBefore) / 1048576.00:0;
			String pattern = activity.getResources().getString(
					R.string.sum_kill);
			String message = String.format(pattern, count + "",
					activity.sizeFormat.format(memoryFree) + "M");
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			
		}
		activity.updateMemoryText();
		if(activity.totalMemory>>10>=400){
			if((activity.getAvailMemory()>>10)/(double)activity.totalMemory>0.2){
				activity.notificationManager.cancel(1990);
			}
		}else if((activity.getAvailMemory()>>10)/(double)activity.totalMemory>0.1){
			activity.notificationManager.cancel(1990);
		}
	}
	
}
