/*
 * Shows a three-step setup screen whose progress comes from the integer install_step in the
 * default shared preferences, read as 1 when absent. onCreate binds the views and wires the three
 * buttons to their listeners. onCreate, onResume and, when needsRefresh is set,
 * onWindowFocusChanged each re-read the step and apply the same rule: lines and buttons for later
 * steps are hidden and the current step's line is red.
 */
package com.caltevan.ascribblefree.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {

	SharedPreferences preferences;
	
	private TextView line1View, line2View, line3View;
	private View line2DetailView, line3DetailView;
	private Button secondButton, thirdButton;
	boolean needsRefresh = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Kept in a field because onResume and onWindowFocusChanged read the step again from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int installStep = preferences.getInt("install_step", 1);

		setContentView(R.layout.activity_main);

		line1View = findViewById(R.id.txt1);
		line2View = findViewById(R.id.txt2);
		line3View = findViewById(R.id.txt3);
		line2DetailView = findViewById(R.id.txt2d);
		line3DetailView = findViewById(R.id.txt3d);
		Button topButton = findViewById(R.id.button1);
		secondButton = findViewById(R.id.button2);
		thirdButton = findViewById(R.id.button3);
		
		line2View.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		line3View.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
		line2DetailView.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		line3DetailView.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
		
		secondButton.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		thirdButton.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
	
		// Exactly one line is red for steps 1 to 3; any other value, such as 0 or 4, leaves all
		// three white.
		line1View.setTextColor(installStep==1 ? Color.RED: Color.WHITE);
		line2View.setTextColor(installStep==2 ? Color.RED: Color.WHITE);
		line3View.setTextColor(installStep==3 ? Color.RED: Color.WHITE);
		
		topButton.setOnClickListener(new OpenImeSettingsListener(this));
		secondButton.setOnClickListener(new ShowImePickerListener(this));
		thirdButton.setOnClickListener(new OpenUsageListener(this));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Repeats the onCreate refresh so that a step saved while this screen was not in front is
		// shown on return.
		int installStep = preferences.getInt("install_step", 1);
		
		line2View.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		line3View.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
		line2DetailView.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		line3DetailView.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);

		secondButton.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
		thirdButton.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);

		line1View.setTextColor(installStep==1 ? Color.RED: Color.WHITE);
		line2View.setTextColor(installStep==2 ? Color.RED: Color.WHITE);
		line3View.setTextColor(installStep==3 ? Color.RED: Color.WHITE);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
    	// Focus changes redraw only when this flag is true; otherwise the views keep what the last
    	// refresh set.
    	if (needsRefresh) {
    		int installStep = preferences.getInt("install_step", 1);
    		
    		line2View.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
    		line3View.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
    		line2DetailView.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
    		line3DetailView.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
	
    		secondButton.setVisibility(installStep<2 ? View.GONE : View.VISIBLE);
    		thirdButton.setVisibility(installStep<3 ? View.GONE : View.VISIBLE);
    	
    		line1View.setTextColor(installStep==1 ? Color.RED: Color.WHITE);
    		line2View.setTextColor(installStep==2 ? Color.RED: Color.WHITE);
    		line3View.setTextColor(installStep==3 ? Color.RED: Color.WHITE);

    	}
	}
	
}
