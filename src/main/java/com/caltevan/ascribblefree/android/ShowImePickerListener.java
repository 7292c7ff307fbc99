/*
 * On click, sets the main activity's needsRefresh flag, records install step 3 synchronously in
 * its preferences, then asks the system InputMethodManager to show the input method picker.
 */
package com.caltevan.ascribblefree.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Launch onscreen ime picker */
class ShowImePickerListener implements View.OnClickListener {
	final MainActivity activity;
	
	ShowImePickerListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.needsRefresh = true;
		activity.preferences.edit().putInt("install_step", 3).commit();
		InputMethodManager imeManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imeManager.showInputMethodPicker();
		
	}

}
