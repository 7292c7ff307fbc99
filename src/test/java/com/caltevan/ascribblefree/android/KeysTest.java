/*
 * Drives the keyboard through KeyboardHost on Robolectric's paused main looper and checks what
 * each key does to the field's text. The tests cover delete and its repeat, shift and its lock,
 * the enter key's label and action, long-press characters, two-finger keyboard switching, the
 * first keyboard for each field type, the preferences key, and when settings take effect. Each
 * test builds its own host, which resets ScribbleSettings, and moves the clock with advance so
 * that the delays fall at known times.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	@Test
	public void deleteRemovesALetterAShownWordOrACharacterAndRepeatsWhileHeld() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.type("abc");
		host.tap("Delete");
		assertEquals("ab", host.text());
		host.tap(" ");
		host.swipe("hello");
		assertEquals("ab hello", host.text());
		// A delete right after a swipe removes the whole swiped word; the next one removes a
		// single character.
		host.tap("Delete");
		assertEquals("ab ", host.text());
		host.tap("Delete");
		assertEquals("ab", host.text());

		host.type("cdefgh");
		// Held: one after long_press_delay (500 ms), one each delete_delay (100 ms), one on release.
		host.press("Delete", 720);
		// "abcdefgh" loses four letters, at 500, 600 and 700 ms and on release, which leaves
		// "abcd".
		assertEquals("abcd", host.text());
	}

	@Test
	public void shiftCapitalisesOneLetterOrLocksOnADoubleTap() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.tap("Shift");
		host.type("ab");
		// Two shift taps within the double tap time lock capitals, so "cd" becomes "CD"; the next
		// single shift tap turns the lock off, so "e" stays small.
		host.quickTap("Shift");
		host.quickTap("Shift");
		KeyboardHost.advance(300);
		host.type("cd");
		host.tap("Shift");
		host.type("e");
		// A letter, then shift at once: no lock, as the two touches were on different keys.
		host.quickTap("a");
		host.tap("Shift");
		host.type("fg");
		assertEquals("AbCDeaFg", host.text());
	}

	@Test
	public void enterSendsTheEnterKeyAndIsLabelledByTheFieldsAction() {
		KeyboardHost host = new KeyboardHost();
		// IME_ACTION_SEARCH labels the enter key "Search" with the search icon, and tapping it
		// sends that action to the field.
		host.start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
		KeyButton enter = host.key("Enter");
		assertEquals("Search", enter.label);
		assertEquals(R.drawable.sym_search, (int) enter.icon);
		List<Integer> actions = new ArrayList<Integer>();
		// Records each editor action the field receives; the message shows them if the check
		// fails.
		host.field.setOnEditorActionListener((v, action, event) -> actions.add(action));
		host.tap("Search");
		assertTrue(actions.toString(), actions.contains(EditorInfo.IME_ACTION_SEARCH));

		// The same host starts input on a new field: a multi-line field with no action gets a
		// plain Enter key, which inserts a newline.
		host.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_NONE);
		assertEquals("Enter", host.key("Enter").label);
		host.type("a");
		host.tap("Enter");
		assertEquals("a\n", host.text());
	}

	@Test
	public void heldKeyShowsAndTypesItsSecondCharacter() {
		KeyboardHost host = KeyboardHost.onTextField();
		// 600 ms is past the 500 ms long press, so the key types its second character, 1, in place
		// of q.
		host.press("q", 600);
		assertEquals("1", host.text());
	}

	@Test
	public void twoFingerSwipesCycleTheKeyboardsAndLockedEmoticonsTypeNothing() {
		KeyboardHost host = KeyboardHost.onTextField();
		// Moving 100 px left steps from letters to symbols to emoticons, and moving right steps
		// back. The locked emoticon key types nothing, so the text stays "1".
		host.twoFingerSwipe(-100);
		assertSame(KeyboardLayouts.symbolKeys, host.keyboard());
		host.tap("1");
		host.twoFingerSwipe(-100);
		assertSame(KeyboardLayouts.emoticonKeys, host.keyboard());
		host.tap(":-)");
		assertEquals("1", host.text());
		host.twoFingerSwipe(100);
		assertSame(KeyboardLayouts.symbolKeys, host.keyboard());
		host.twoFingerSwipe(100);
		assertSame(KeyboardLayouts.letterKeys, host.keyboard());
	}

	@Test
	public void fieldTypeChoosesTheFirstKeyboard() {
		KeyboardHost host = new KeyboardHost();
		// Number fields open on the symbol keyboard and phone fields on the keypad.
		host.start(InputType.TYPE_CLASS_NUMBER, 0);
		assertSame(KeyboardLayouts.symbolKeys, host.keyboard());
		host.start(InputType.TYPE_CLASS_PHONE, 0);
		assertSame(KeyboardLayouts.keypadKeys, host.keyboard());

		// A password field draws no trail and suggests nothing: a stroke is a tap on its last key.
		host.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
		assertSame(KeyboardLayouts.letterKeys, host.keyboard());
		host.swipe("hello");
		assertEquals("o", host.text());
		assertTrue(host.candidates().isEmpty());
		assertTrue(host.view.swipePoints.isEmpty());
	}

	@Test
	public void gearKeyCommitsTheTextAndOpensThePreferences() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.type("he");
		// Prefs commits the composing "he" before leaving. The preferences activity needs
		// FLAG_ACTIVITY_NEW_TASK because the keyboard starts it from a service, not from an
		// activity.
		host.tap("Prefs");
		assertEquals("he", host.text());
		assertFalse(host.composing());
		Intent preferences = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ScribblePreferencesActivity.class.getName(), preferences.getComponent().getClassName());
		assertTrue((preferences.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void freeSettingsApplyAtTheNextInputViewAndPremiumOnesWaitForASubscription() {
		KeyboardHost host = new KeyboardHost();
		int longPress = ScribbleSettings.getLongPressDelay();
		// The colours, line delay, auto space and haptic feedback take effect at this input view;
		// long_press_delay keeps its old value without a subscription.
		host.preferences.edit().putString("alpha_colour_scheme", "green").putString("trace_colour_scheme", "blue")
				.putString("line_delay", "1000").putBoolean("auto_space", false).putBoolean("haptic_feedback", true)
				.putString("long_press_delay", "900").commit();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		assertEquals(ScribbleSettings.getLightColor("green"), ScribbleSettings.getLetterLightColor());
		// The blue trace scheme gives an opaque pure blue pen.
		assertEquals(0xff0000ff, ScribbleSettings.getPenColor());
		assertEquals(longPress, ScribbleSettings.getLongPressDelay());

		host.swipe("hello");
		host.swipe("world");
		// With auto_space off, two swiped words are joined with no space.
		assertEquals("helloworld", host.text());
		// The trail stays until line_delay after the stroke.
		host.stroke(DictionaryGenerator.fingerPath("good", host.view.screenWidth / 20));
		assertFalse(host.view.swipePoints.isEmpty());
		// stroke already waited 300 ms after lifting, so these 700 ms reach the 1000 ms line_delay
		// and the trail is gone.
		KeyboardHost.advance(700);
		assertTrue(host.view.swipePoints.isEmpty());
		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		// With haptic_feedback on, the last vibration lasted 45 ms.
		assertEquals(45, shadowOf(vibrator).getMilliseconds());
	}
}
