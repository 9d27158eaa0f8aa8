/*
 * Long press on a row: stores the row's package name in DeMain.selectedPackage and opens the
 * long-click menu. Returning true marks the press as handled, so no item click follows.
 */
package com.evmerel.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final DeMain activity;
	ItemLongClickListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.selectedPackage = AppListAdapter.apps.get(position).getPackageName();
		activity.showLongClickMenu();
		return true;
	}
	
}
