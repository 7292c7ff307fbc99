/*
 * On click, clears the main activity's needsRefresh flag, records install step 2 with a
 * synchronous commit, and opens the system input method settings screen.
 */
package com.caltevan.ascribblefree.android;

import android.content.Intent;
import android.view.View;

/** Button to open the input method settings */
class OpenImeSettingsListener implements View.OnClickListener {
	final MainActivity activity;
	
	OpenImeSettingsListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.needsRefresh = false;
		activity.preferences.edit().putInt("install_step", 2).commit();
		Intent settingsIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		activity.startActivity(settingsIntent);
	}

}
