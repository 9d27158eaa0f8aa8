/*
 * Handles a tap on a row's checkbox. By the time onClick runs, the box already shows its new
 * state, so an unchecked box removes the row's process name from the selection sets and clears the
 * app's selected flag. A checked box does the reverse.
 */
package com.evmerel.activity;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener{
	final AppListAdapter adapter;
	private final CheckBox checkBox;
	/**
	 * Row index captured when getView bound this listener; it indexes both the adapter's and the
	 * scanner's app lists.
	 */
	private final int position;
	CheckBoxClickListener(AppListAdapter adapter,CheckBox checkBox,int position){
		this.adapter=adapter;
		this.checkBox=checkBox;
		this.position=position;
		
	}

	@Override
	public void onClick(View v) {
		if (!checkBox.isChecked()) {
			System.out.println("myadapter-------->>remove-----------");
			AppListAdapter.selectedPackages.remove(adapter.scanner.apps.get(
					position).getProcessName());
			
			adapter.scanner.selectedPackages.remove(adapter.scanner.apps
					.get(position));
			AppListAdapter.apps.get(position).setSelected(false);
			System.out.println("myadapter-------->>remove over----");
			System.out.println("\n");
		} else {
			AppListAdapter.apps.get(position).setSelected(true);
			System.out.println("myadapter-------->>add----------");
			AppListAdapter.selectedPackages.add(adapter.scanner.apps.get(
					position).getProcessName());
			adapter.scanner.selectedPackages.add(adapter.scanner.apps
					.get(position).getProcessName());
			System.out.println("myadapter-------->>add over---------\n\n");
		}
	}
	
	
}
