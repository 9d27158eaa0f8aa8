/*
 * Select-all checkbox: sets DeMain's select or unselect flag and calls notifyDataSetChanged, which
 * rescans, applies the flag to every row and clears it. It also fires when OneKeyClickListener
 * unticks the box.
 */
package com.evmerel.activity;

import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener{
	final DeMain activity;
	
	SelectAllListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			activity.selectAllFlag = true;
			activity.appAdapter.notifyDataSetChanged();
		}else{
			activity.unselectAllFlag = true;
			activity.appAdapter.notifyDataSetChanged();
		}		
	}
	
	
	
}
