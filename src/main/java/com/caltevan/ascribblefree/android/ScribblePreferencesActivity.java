/*
 * Shows the preference screen from R.xml.prefs and controls which entries can be used, based on
 * whether a subscription is current. The test compares the stored eTime long with the current time
 * in milliseconds. An absent eTime, read as 0, counts as unsubscribed, and an eTime equal to now
 * still counts as subscribed. onCreate and onActivityResult apply the same toggles: the buttonSubs
 * entry is enabled only when unsubscribed, and the twelve colour, delay and behaviour entries only
 * when subscribed.
 */
package com.caltevan.ascribblefree.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Date;

public class ScribblePreferencesActivity extends PreferenceActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Re-evaluated on every returned result, so the toggles follow any eTime value written
		// before that result arrived.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isSubscribed = preferences.getLong("eTime", 0) >= (new Date()).getTime();
		findPreference("buttonSubs").setEnabled(!isSubscribed);
		findPreference("num_colour_scheme").setEnabled(isSubscribed);
		findPreference("sym_colour_scheme").setEnabled(isSubscribed);
		findPreference("phone_colour_scheme").setEnabled(isSubscribed);
		findPreference("background_colour_scheme").setEnabled(isSubscribed);
		findPreference("night_vision").setEnabled(isSubscribed);
		findPreference("show_line").setEnabled(isSubscribed);
		findPreference("dictionary_unload_delay").setEnabled(isSubscribed);
		findPreference("delete_delay").setEnabled(isSubscribed);
		findPreference("long_press_delay").setEnabled(isSubscribed);
		findPreference("auto_capitalise").setEnabled(isSubscribed);
		findPreference("partial_candidates").setEnabled(isSubscribed);
		findPreference("low_profile").setEnabled(isSubscribed);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Must run before findPreference, which finds nothing until the entries are loaded from
		// this resource.
		addPreferencesFromResource(R.xml.prefs);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isSubscribed = preferences.getLong("eTime", 0) >= (new Date()).getTime();
		findPreference("buttonSubs").setEnabled(!isSubscribed);
		findPreference("num_colour_scheme").setEnabled(isSubscribed);
		findPreference("sym_colour_scheme").setEnabled(isSubscribed);
		findPreference("phone_colour_scheme").setEnabled(isSubscribed);
		findPreference("background_colour_scheme").setEnabled(isSubscribed);
		findPreference("night_vision").setEnabled(isSubscribed);
		findPreference("show_line").setEnabled(isSubscribed);
		findPreference("dictionary_unload_delay").setEnabled(isSubscribed);
		findPreference("delete_delay").setEnabled(isSubscribed);
		findPreference("long_press_delay").setEnabled(isSubscribed);
		findPreference("auto_capitalise").setEnabled(isSubscribed);
		findPreference("partial_candidates").setEnabled(isSubscribed);
		findPreference("low_profile").setEnabled(isSubscribed);

		findPreference("buttonSubs").setOnPreferenceClickListener(new SubscriptionPreferenceListener(this));
	}

}
