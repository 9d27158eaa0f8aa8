/*
 * Close button of the feedback dialog. onClick does nothing, and the dialog closes as AlertDialog
 * buttons do.
 */
package com.evmerel.activity;

import android.content.DialogInterface;

class FeedbackCloseListener implements DialogInterface.OnClickListener {
	final DeMain activity;
	FeedbackCloseListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
