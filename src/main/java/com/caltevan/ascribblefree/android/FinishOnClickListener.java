/*
 * Click handler that closes the UsageActivity it was given, whatever view was clicked.
 */
package com.caltevan.ascribblefree.android;

import android.view.View;

/** OnClickListener to finish an activity */
class FinishOnClickListener implements View.OnClickListener {
	final UsageActivity activity;
	
	FinishOnClickListener(UsageActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
