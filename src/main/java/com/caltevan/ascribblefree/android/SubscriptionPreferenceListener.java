/*
 * Preference click handler that starts SubscriptionActivity for a result with request code 0 from
 * the preferences activity, and returns true to mark the click handled.
 */
package com.caltevan.ascribblefree.android;

import android.content.Intent;
import android.preference.Preference;

class SubscriptionPreferenceListener implements Preference.OnPreferenceClickListener {
    final ScribblePreferencesActivity activity;

    SubscriptionPreferenceListener(ScribblePreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(this.activity, SubscriptionActivity.class);
        this.activity.startActivityForResult(intent, 0);
        return true;
    }
}
