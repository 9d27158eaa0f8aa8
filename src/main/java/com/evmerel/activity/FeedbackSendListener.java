/*
 * Send button of the feedback dialog: it calls sendFeedbackEmail, which opens a mail app with a
 * prefilled subject.
 */
package com.evmerel.activity;

import android.content.DialogInterface;

class FeedbackSendListener implements DialogInterface.OnClickListener {
	final DeMain activity;
	FeedbackSendListener(DeMain activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendFeedbackEmail();
	}
	
}
