/*
 * Toggles a row's selection when the row itself is tapped. It flips the row's checkbox by hand and
 * copies the new state into both selection sets and the app's selected flag, as
 * CheckBoxClickListener does for taps on the box.
 */
package com.evmerel.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;


class ItemClickListener implements AdapterView.OnItemClickListener{
	final DeMain activity;
	
	ItemClickListener(DeMain activity){
		this.activity= activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		// The box's state before the toggle decides between remove and add.
		if(checkBox.isChecked()){
			checkBox.setChecked(false);
			System.out.println("DeMain-------->>remove");
			AppListAdapter.selectedPackages.remove(activity.appAdapter.scanner.apps.get(position).getProcessName());
			activity.appAdapter.scanner.selectedPackages.remove(activity.appAdapter.scanner.apps.get(position).getProcessName());
			AppListAdapter.apps.get(position).setSelected(false);
		}else{
			checkBox.setChecked(true);
			AppListAdapter.apps.get(position).setSelected(true);
			System.out.println("DeMain-------->>add");
			AppListAdapter.selectedPackages.add(activity.appAdapter.scanner.apps.get(position).getProcessName());
			activity.appAdapter.scanner.selectedPackages.add(activity.appAdapter.scanner.apps.get(position).getProcessName());
		}
	}
	
}
