/*
 * Walks MainActivity's three-step setup guide and checks the usage screen's close button.
 * assertStep checks the state expected at each step. Lines and buttons up to the current step are
 * shown. The current line is red and the rest are white. Each detail line shows once its step has
 * been passed. The test drives the steps in order: the input settings screen, then the picker,
 * then the usage screen. After the last step the guide finishes and stores install_step 4.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupGuideTest {

	/** Which step lines show, and which one is red. */
	private static void assertStep(MainActivity activity, int step) {
		int[] lines = {R.id.txt1, R.id.txt2, R.id.txt3};
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
		for (int i = 0; i < 3; i++) {
			TextView line = activity.findViewById(lines[i]);
			// For step 2, indexes 0 and 1 are VISIBLE and index 2 is GONE.
			int visibility = i < step ? View.VISIBLE : View.GONE;
			assertEquals("line " + (i + 1), visibility, line.getVisibility());
			assertEquals("button " + (i + 1), visibility, activity.findViewById(buttons[i]).getVisibility());
			// Hidden lines are checked too: they must still be white.
			assertEquals("colour of line " + (i + 1), i + 1 == step ? Color.RED : Color.WHITE, line.getCurrentTextColor());
		}
		assertEquals(step > 1 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.txt2d).getVisibility());
		assertEquals(step > 2 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.txt3d).getVisibility());
	}

	@Test
	public void stepsLeadFromTheInputSettingsThroughThePickerToTheUsageScreen() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertStep(activity, 1);

		activity.findViewById(R.id.button1).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Coming back from the settings screen is played as a pause and a resume. The guide shows
		// step 2 only after that.
		controller.pause().resume();
		assertStep(activity, 2);

		// The picker is a dialog: the guide moves on when its window's focus changes.
		activity.findViewById(R.id.button2).performClick();
		// The click alone does not move the guide on, so step 2 still holds here.
		assertStep(activity, 2);
		controller.windowFocusChanged(true);
		assertStep(activity, 3);

		activity.findViewById(R.id.button3).performClick();
		Intent usage = shadowOf(activity).getNextStartedActivity();
		assertEquals(UsageActivity.class.getName(), usage.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The default of 0 makes a missing value fail rather than pass.
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("install_step", 0));
	}

	@Test
	public void usageScreenButtonClosesIt() {
		UsageActivity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
		usage.findViewById(R.id.btnFinish).performClick();
		assertTrue(usage.isFinishing());
	}
}
