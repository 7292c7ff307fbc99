/*
 * On click, records install step 4 in the main activity's preferences, starts UsageActivity and
 * then finishes the main activity so it is not returned to.
 */
package com.caltevan.ascribblefree.android;

import android.content.Intent;
import android.view.View;

/** Opens the usage activity and closes the main activity */
class OpenUsageListener implements View.OnClickListener {
	final MainActivity activity;
	
	OpenUsageListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.preferences.edit().putInt("install_step", 4).commit();
		Intent usageIntent = new Intent(activity, UsageActivity.class);
		activity.startActivity(usageIntent);
		activity.finish();
		
	}

}
