/*
 * Checks that the dictionary stays loaded for the unload delay after the keyboard hides, is
 * unloaded after it with the user words saved to scribble_bi, and stays loaded when the keyboard
 * is shown again within the delay.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLifecycleTest {

	@Test
	public void dictionaryLoadsOnShowAndUnloadsAfterTheHideDelaySavingUserWords() {
		KeyboardHost host = new KeyboardHost();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		assertTrue(DictionaryManager.findWordsWithPrefix("he").length > 0);

		host.hide();
		// 100 ms before the delay and then 100 ms after it bracket the unload on the paused main
		// looper.
		KeyboardHost.advance(ScribbleSettings.getDictionaryUnloadDelay() - 100);
		assertTrue(DictionaryManager.findWordsWithPrefix("he").length > 0);
		KeyboardHost.advance(200);
		assertEquals(0, DictionaryManager.findWordsWithPrefix("he").length);
		assertTrue(host.app.getFileStreamPath("scribble_bi").exists());

		// Shown again before the delay runs out, it stays loaded.
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		assertTrue(DictionaryManager.findWordsWithPrefix("he").length > 0);
		host.hide();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		// The re-show must keep the earlier hide's unload from firing, even 100 ms past the delay.
		KeyboardHost.advance(ScribbleSettings.getDictionaryUnloadDelay() + 100);
		assertTrue(DictionaryManager.findWordsWithPrefix("he").length > 0);
	}
}
