/*
 * Refresh button: calls refreshList, which rescans the app list and updates the memory text.
 */
package com.evmerel.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
	final DeMain activity;
	RefreshClickListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.refreshList();
	}
	
}
