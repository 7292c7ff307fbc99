/*
 * Shows the usage layout and hands its btnFinish button a FinishOnClickListener built with this
 * activity.
 */
package com.caltevan.ascribblefree.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class UsageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage);
		
		Button btnFinish = findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new FinishOnClickListener(this));
	}

}
