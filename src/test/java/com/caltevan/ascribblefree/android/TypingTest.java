/*
 * Drives typing through KeyboardHost. Tapped letters stay composing and bring completions.
 * Non-letter keys commit the word. A swipe composes the best match and lists the other matches.
 * With a subscription, spaces and capitals are added automatically. The candidate bar scrolls on a
 * drag, and picking a candidate replaces the word at the cursor. assertCompletions requires the
 * expected word among the candidates, and every candidate to start with the prefix.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

	private static void assertCompletions(KeyboardHost host, String prefix, String expected) {
		List<String> candidates = host.candidates();
		assertTrue(candidates.toString(), candidates.contains(expected));
		for (String word : candidates) assertTrue(word, word.startsWith(prefix));
	}

	@Test
	public void tappedLettersComposeWithCompletionsAndOtherKeysCommit() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.type("h");
		// A single letter brings no candidates; completions appear at "hel".
		assertTrue(host.candidates().isEmpty());
		host.type("el");
		assertEquals("hel", host.text());
		assertTrue(host.composing());
		assertCompletions(host, "hel", "hello");

		// Space commits "hel" exactly as typed, without turning it into a completion.
		host.tap(" ");
		host.type("hi");
		// "." follows "hi" with no space between them and ends the composing state.
		host.tap(".");
		assertEquals("hel hi.", host.text());
		assertFalse(host.composing());
	}

	@Test
	public void swipedWordIsShownWithTheOtherMatchesInTheBar() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.swipe("hello");
		assertEquals("hello", host.text());
		assertTrue(host.composing());
		// The swiped word itself comes first, followed by at least one other match.
		assertEquals("hello", host.candidates().get(0));
		assertTrue(host.candidates().size() > 1);

		// A stroke that starts far from every word's start matches nothing and changes nothing.
		KeyButton from = host.key("@"), to = host.key(":");
		// A straight two-point stroke from the @ key to the : key.
		host.stroke(Arrays.asList(new Vector2D(KeyboardHost.x(from), KeyboardHost.y(from)),
				new Vector2D(KeyboardHost.x(to), KeyboardHost.y(to))));
		assertEquals("hello", host.text());
	}

	@Test
	public void shownWordsGetASpaceAndSentencesACapitalWhenSubscribed() {
		KeyboardHost host = new KeyboardHost();
		host.store.addSubscription(SubscriptionSkus.monthSku, System.currentTimeMillis());
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		host.swipe("hello");
		host.swipe("world");
		host.tap(".");
		host.swipe("good");
		// Holding "." for 600 ms types a comma.
		host.press(".", 600);
		host.swipe("day");
		// Each swiped word gets a leading space, except at the start. "." capitalises the next
		// word, so "Good" but "day" after the comma. Before "world" no capital is added.
		assertEquals("Hello world. Good, day", host.text());
	}

	@Test
	public void candidateReplacesTheWordAtTheCursorKeepingItsCapital() {
		KeyboardHost host = KeyboardHost.onTextField();
		// Shift capitalises only the first letter, so "he" is typed as "He".
		host.tap("Shift");
		host.type("he");
		assertEquals("He", host.text());
		// Dragging along a bar longer than the screen scrolls it and picks nothing.
		int top = ReflectionHelpers.getField(host.view, "keyAreaTop");
		// Half of keyAreaTop puts the touch inside the bar above the keys.
		host.touch(MotionEvent.ACTION_DOWN, 200, top / 2f);
		host.touch(MotionEvent.ACTION_MOVE, 100, top / 2f);
		host.touch(MotionEvent.ACTION_UP, 100, top / 2f);
		// A drag from x = 200 to x = 100 sets the scroll to -100.
		assertEquals(-100, (int) ReflectionHelpers.getField(host.view, "candidateScroll"));
		assertEquals("He", host.text());

		// "hello" takes the capital of the "He" it replaces, giving "Hello".
		host.tapCandidate("hello");
		assertEquals("Hello", host.text());
	}

	@Test
	public void movingTheCursorIntoAWordSuggestsItsCompletions() {
		KeyboardHost host = KeyboardHost.onTextField();
		host.field.setText("so help me");
		// Offset 5 in "so help me" falls between "he" and "lp", so the text before the cursor,
		// "he", is the prefix.
		host.moveCursor(5);
		assertCompletions(host, "he", "help");
	}
}
