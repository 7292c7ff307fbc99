package com.caltevan.ascribblefree.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the tests and the start: registers the store stand-in as the billing
 * service, starts the Scribble service, hands it a text field's connection and shows its keyboard,
 * passes touches to the keyboard and reports the field's selection back to the service.
 */
class KeyboardHost {
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	final StandInBillingService store = new StandInBillingService(app);
	Activity activity;
	EditText field;
	Scribble scribble;
	InputMethodService.InputMethodImpl inputMethod;
	KeyboardView view;
	private IBinder token;
	private int selStart, selEnd;

	private static Map<Field, Object> settingsAtStart;

	KeyboardHost() {
		// Runs first, so settings that an earlier test changed do not reach this test's service.
		resetSettings();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Binding the billing intent then reaches the test store instead of failing.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), store);
		// Background loads run at once, so that each step sees them done.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** ScribbleSettings is process-wide: each test starts from the values that the first one saw. */
	private static void resetSettings() {
		boolean first = settingsAtStart == null;
		if (first) settingsAtStart = new HashMap<Field, Object>();
		for (Field field : ScribbleSettings.class.getDeclaredFields()) {
			// Only static fields hold settings; instance fields are left alone.
			if (!Modifier.isStatic(field.getModifiers())) continue;
			field.setAccessible(true);
			try {
				// The first host records the values; every later one restores them.
				if (first) settingsAtStart.put(field, field.get(null));
				else field.set(null, settingsAtStart.get(field));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates the service (which asks the store for subscriptions) and waits for the answer. */
	Scribble create() {
		scribble = Robolectric.buildService(Scribble.class).create().get();
		// Waits up to 500 rounds of 10 ms, about 5 s, for eTime; it fails if the preference never
		// appears.
		waitFor(() -> preferences.contains("eTime"));
		return scribble;
	}

	/** Focuses a new field of the given type in an activity and brings the keyboard up on it. */
	KeyboardView start(int inputType, int imeOptions) {
		// One service per host: later calls reuse it, which the unload test relies on.
		if (scribble == null) create();
		// Each call builds a new activity and field, so no text carries over from the last one.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		field = new EditText(activity);
		field.setInputType(inputType);
		field.setImeOptions(imeOptions);
		activity.setContentView(field);
		field.requestFocus();
		EditorInfo info = new EditorInfo();
		// The field's window has the focus, so that key events from the input method reach it.
		field.getViewRootImpl().windowFocusChanged(true);
		// The interface and token are made once, so the window keeps one token across fields.
		if (inputMethod == null) {
			inputMethod = (InputMethodService.InputMethodImpl) scribble.onCreateInputMethodInterface();
			// The window token that the system gives an input method.
			token = new Binder();
			ReflectionHelpers.setField(scribble, "mToken", token);
			ReflectionHelpers.callInstanceMethod(scribble.getWindow(), "setToken", ClassParameter.from(IBinder.class, token));
		}
		// Input starts before the show, so the service has the new field's EditorInfo when its
		// window appears.
		inputMethod.startInput(field.onCreateInputConnection(info), info);
		inputMethod.showSoftInputWithToken(0, null, token, null);
		// Runs the pending frames, so that the input window is laid out before the first touch.
		advance(1000);
		view = (KeyboardView) ReflectionHelpers.getField(scribble, "keyboardView");
		// Cached so reportSelection sends only changes from this field's starting selection.
		selStart = field.getSelectionStart();
		selEnd = field.getSelectionEnd();
		return view;
	}

	static KeyboardHost onTextField() {
		KeyboardHost host = new KeyboardHost();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		return host;
	}

	void hide() {
		scribble.hideWindow();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void waitFor(BooleanSupplier done) {
		// The sleeps give the billing query's own thread time; idle then runs what it posted to
		// the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!done.getAsBoolean()) throw new AssertionError("timed out");
	}

	String text() {
		return field.getText().toString();
	}

	boolean composing() {
		return BaseInputConnection.getComposingSpanStart(field.getText()) >= 0;
	}

	KeyButton[][] keyboard() {
		return ReflectionHelpers.getField(view, "currentKeyboard");
	}

	/** The key of the current keyboard with that label (the enter key by "Enter"). */
	KeyButton key(String label) {
		for (KeyButton[] row : keyboard()) {
			for (KeyButton key : row) {
				// The enter key's label follows the field's action, such as "Search", so action 1
				// also matches "Enter".
				if (key.label.equalsIgnoreCase(label) || (key.action == 1 && label.equals("Enter"))) return key;
			}
		}
		throw new AssertionError("no key " + label);
	}

	static float x(KeyButton key) {
		return (key.pixelLeft + key.pixelRight) / 2f;
	}

	static float y(KeyButton key) {
		return (key.pixelTop + key.pixelBottom) / 2f;
	}

	/** One finger's touch, then the field's new selection reported to the service. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Posted work runs before the selection is read.
		idle();
		reportSelection();
	}

	void tap(String label) {
		// 150 ms stays under the 500 ms long press delay, so this is a plain tap.
		press(label, 150);
	}

	/** Holds the key down for ms, then lets it go and waits past the double tap time. */
	void press(String label, long ms) {
		KeyButton key = key(label);
		touch(MotionEvent.ACTION_DOWN, x(key), y(key));
		advance(ms);
		touch(MotionEvent.ACTION_UP, x(key), y(key));
		advance(300);
	}

	/** Down and up at once, then 100 ms: a next touch within the double tap time. */
	void quickTap(String label) {
		KeyButton key = key(label);
		touch(MotionEvent.ACTION_DOWN, x(key), y(key));
		touch(MotionEvent.ACTION_UP, x(key), y(key));
		advance(100);
	}

	void type(String letters) {
		for (char c : letters.toCharArray()) tap(String.valueOf(c));
	}

	/** A finger drawn over the points: down at the first, up at the last. */
	void stroke(List<Vector2D> points) {
		Vector2D first = points.get(0), last = points.get(points.size() - 1);
		touch(MotionEvent.ACTION_DOWN, (float) first.x, (float) first.y);
		// Every point, the first included, gets a move 10 ms after the last; the up repeats the
		// last point.
		for (Vector2D p : points) {
			advance(10);
			touch(MotionEvent.ACTION_MOVE, (float) p.x, (float) p.y);
		}
		touch(MotionEvent.ACTION_UP, (float) last.x, (float) last.y);
		advance(300);
	}

	/** A finger drawn through the centres of the word's letter keys. */
	void swipe(String word) {
		// A 720 px wide screen gives 36, the key width the dictionary codes were made with.
		stroke(DictionaryGenerator.fingerPath(word, view.screenWidth / 20));
	}

	/** Two fingers moved sideways by dx, then lifted; the keyboard slides over. */
	void twoFingerSwipe(float dx) {
		// The height of row 1's first key, so both fingers start on the key area.
		float x = view.screenWidth / 2f, y = y(keyboard()[1][0]);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Pointer index 1, the second finger, goes down.
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 0));
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_MOVE, x, y, dx));
		view.dispatchTouchEvent(twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, dx));
		// Waits 1000 ms before the first finger lifts.
		advance(1000);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
		advance(300);
	}

	private static MotionEvent twoFingers(long down, int action, float x, float y, float dx) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			// The second finger sits 20 px right of the first; both shift by dx.
			coords[i].x = x + dx + i * 20;
			coords[i].y = y;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	List<String> candidates() {
		List<String> words = new ArrayList<String>();
		WordEntry[] entries = (WordEntry[]) ReflectionHelpers.getField(view, "candidates");
		// No candidates give an empty list.
		if (entries != null) for (WordEntry entry : entries) words.add(entry.word);
		return words;
	}

	/** Taps the word in the candidate bar. */
	void tapCandidate(String word) {
		int[] offsets = ReflectionHelpers.getField(view, "candidateOffsets");
		int scroll = ReflectionHelpers.getField(view, "candidateScroll");
		int inset = ReflectionHelpers.getField(view, "candidateInset");
		int top = ReflectionHelpers.getField(view, "keyAreaTop");
		// 2 px inside the word's left edge; the word must be shown, or indexOf gives -1 and the
		// lookup throws.
		float x = scroll + offsets[candidates().indexOf(word)] + inset + 2;
		// Half of keyAreaTop: within the candidate strip above the keys.
		touch(MotionEvent.ACTION_DOWN, x, top / 2f);
		touch(MotionEvent.ACTION_UP, x, top / 2f);
	}

	/** Moves the field's cursor and tells the service, as Android does. */
	void moveCursor(int position) {
		field.setSelection(position);
		reportSelection();
	}

	private void reportSelection() {
		int start = field.getSelectionStart(), end = field.getSelectionEnd();
		// Nothing is sent when the selection is unchanged.
		if (start == selStart && end == selEnd) return;
		// Old selection, new selection, then the composing span, which is -1 to -1 when nothing is
		// composing.
		scribble.onUpdateSelection(selStart, selEnd, start, end,
				BaseInputConnection.getComposingSpanStart(field.getText()), BaseInputConnection.getComposingSpanEnd(field.getText()));
		selStart = start;
		selEnd = end;
	}
}
