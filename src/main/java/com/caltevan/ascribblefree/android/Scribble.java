package com.caltevan.ascribblefree.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.caltevan.ascribblefree.android.billing.iab.BillingHelper;
import com.caltevan.ascribblefree.android.billing.util.PendingAction;
import com.caltevan.ascribblefree.android.billing.util.ServiceListener;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * The Scribble input method service. The input view is a KeyboardView created in
 * onInitializeInterface. After the input window is hidden, a delayed runnable is posted
 * which is cancelled again when the window is shown.
 */

public class Scribble extends InputMethodService implements ScribbleCallbacks {

	/**
	 * Set in onCreate. onStartInputView reads from it each time the input view starts.
	 */
	SharedPreferences preferences;

	BillingHelper billingHelper;
	
	boolean wordStarted = false;
	boolean shiftHeld = false;

	private KeyboardView keyboardView;
	private int selectionStart, selectionEnd;

	ServiceListener serviceListener = new InventoryQueryHandler(this);

	private final Handler handler = new Handler();
	/**
	 * Posted after the window hides and removed when it shows again. It is also posted on destroy.
	 */
	private Runnable hideRunnable = new DictionaryUnloader(this);

	private boolean capitalisePending = false;
	private boolean composingActive = false;
	private boolean candidateChosen = false;
	private boolean spaceAdded = false;
	/**
	 * A null value means nothing is composing. The methods below test for null and for an empty
	 * buffer separately.
	 */
	private SpannableStringBuilder composingText = new SpannableStringBuilder();

	// Check the text before the cursor to see if it ends with sentence punctuation
	// (';' and ',' do not count).
	private boolean isPunctuationBeforeCursor(InputConnection ic) {
		// Only the last non-space character within 100 characters before the cursor is checked.
		// For example, "Hi.  " gives true, and "a,  " gives false.
		boolean result = false;
		if (ic != null) {
			CharSequence cs1 = ic.getTextBeforeCursor(100, 0);
			if (cs1 != null) {
				int i = cs1.length()-1;
				while (i >= 0) {
					if (cs1.charAt(i) == ' ') {
						i--;
					} else {
						// Pattern.matches tests a single character against the ASCII punctuation
						// class. Letters and non-ASCII marks are never punctuation here.
						if (cs1.charAt(i) != ';' && cs1.charAt(i) != ',' && Pattern.matches("\\p{Punct}", "" + cs1.charAt(i))) {
							result = true;
						}
						break;
					}
				}
			}
		}
		return result;
	}

	// Returns the word touching the cursor, null if no word touches the cursor.
	// Note that this returns all of the word even if the cursor is in the middle.
	private String getWordAroundCursor(InputConnection ic){
		if (ic != null) {
			CharSequence cs1 = ic.getTextBeforeCursor(100, 0);

			CharSequence cs2 = null;
			// Text after the cursor is read only when partial candidates are off. Otherwise cs2 stays
			// empty and only the part of the word before the cursor is returned.
			if (!ScribbleSettings.isPartialCandidates())
				cs2 = ic.getTextAfterCursor(100, 0);
			if (cs1 == null)
				cs1 = "";
			if (cs2 == null)
				cs2 = "";

			StringBuilder sb2 = new StringBuilder();
			// Only ASCII letters count as word characters. For example, in "don't|" the word found
			// is "t".
			int i = cs1.length()-1;
			while (i>=0) {
				char ch = cs1.charAt(i);
				if (('a'<=ch && ch <= 'z') || ('A'<=ch && ch <= 'Z')) {
					sb2.insert(0,ch);
				} else {
					break;
				}
				i--;
			}
			i = 0;
			int len = cs2.length();
			while (i<=len-1) {
				char ch = cs2.charAt(i);
				if (('a'<=ch && ch <= 'z') || ('A'<=ch && ch <= 'Z')) {
					sb2.append(ch);
				} else {
					break;
				}
				i++;
			}
			if (sb2.length() == 0)
				return null;
			else
				return sb2.toString();
		}
		else return null;
	}

	// Count word characters before cursor. This is used for deleting text on the
	// advice of a candidate.
	private int countWordCharsBefore(InputConnection ic) {
		int count = 0;
		if (ic != null) {
			CharSequence cs1 = ic.getTextBeforeCursor(100, 0);
			// This assumes getTextBeforeCursor does not return null. getWordAroundCursor, by
			// contrast, guards against null.
			int i = cs1.length()-1;
			while (i>=0) {
				char ch = cs1.charAt(i);
				// Note that chance of '\'' is not covered here
				if (('a'<=ch && ch <= 'z') || ('A'<=ch && ch <= 'Z')) {
					count++;
				} else {
					break;
				}
				i--;
			}
		}
		return count;
	}

	// Count word characters after cursor. Used for eliding text on advice of a candidate
	// when predicting in middle of word.
	private int countWordCharsAfter(InputConnection ic) {
		int count = 0;
		if (ic != null) {
			CharSequence cs1 = ic.getTextAfterCursor(100, 0);
			int i = 0;
			int len = cs1.length();
			while (i<=len-1) {
				char ch = cs1.charAt(i);
				// Note that chance of '\'' is not covered here
				if (('a'<=ch && ch <= 'z') || ('A'<=ch && ch <= 'Z')) {
					count++;
				} else {
					break;
				}
				i++;
			}
		}
		return count;
	}

	// This method deletes text and is invoked from a delete button push.
	@Override
	public void deleteText() {
		// The delete step depends on state. A null buffer deletes one character from the editor.
		// Composed, displayed text is cleared whole. A buffer built by setText loses one character
		// at a time.
		InputConnection conn = getCurrentInputConnection();
		if (composingText == null)
		{
			// Nothing composing, just remove a char.
			conn.deleteSurroundingText(1,0);
		} else 
		{
			// Something has been composed. If something is on display clear it.
			if (composingActive) 
			{
				// Just clear display
				composingText = null;
				// Committing an empty string replaces the composing region, which removes the
				// shown text from the editor.
				conn.commitText("", 1);
			} else
			{
				if (composingText.length() > 0) {
					// Some character in the display, remove that char.
					composingText.delete(composingText.length()-1, composingText.length());
				}
				conn.setComposingText(composingText, 1);
				// The buffer is set to null only after the empty text has been sent, so that the
				// editor clears its composing region.
				if (composingText.length() == 0)
					// Special to clear display.
					composingText = null;
			}
		}
		capitalisePending = isPunctuationBeforeCursor(conn);
		composingActive = false;
		candidateChosen = false;
	}

	@Override
	public void sendKey(int keycode) {
		// Send a key down and up to simulate a keypress. 
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		getCurrentInputConnection().sendKeyEvent(
				new KeyEvent(KeyEvent.ACTION_UP, keycode));
		composingActive = false;
		candidateChosen = false;
	}

	// Add message to log.
	void logAlert(String s) {
		Log.v("SCRIBBLE", "== ALERT: message: " + s);
	}

	// This is called on candidate arrival or on entry of new letter.
	@Override
	public void showWord(String s, boolean fromCandidate) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// The not-from-candidate and from-candidate branches both finish any earlier
			// composition before new text is placed.
			if (!fromCandidate) {
				ic.finishComposingText();
				spaceAdded = false;
			}
			if (fromCandidate) {
				ic.finishComposingText();
				// The counts are taken before deleting, so the candidate replaces the whole word
				// around the cursor. For example, "he|lo" gives 2 characters before and 2 after.
				int numBefore = countWordCharsBefore(ic);
				int numAfter = countWordCharsAfter(ic);
				CharSequence cs1 = ic.getTextBeforeCursor(numBefore, 0);
				// The first character of the word being replaced sets the case. For example,
				// "Helo" replaced by "hello" gives "Hello".
				if (cs1 != null && cs1.length() > 0 && cs1.charAt(0)>='A' && cs1.charAt(0)<='Z') {
					// Uppercase the first letter
					s = s.substring(0, 1).toUpperCase() + (s.length()>1 ? s.substring(1) : "");
				}
				// This assumes s is not empty, because substring(0, 1) fails on "".
				ic.deleteSurroundingText(numBefore, numAfter);
			} else 
			{
				// Either at beginning of the page or sentence, subject to switch being on.
				if (ScribbleSettings.isAutoCapitalise())
				if (selectionStart == 0 || capitalisePending) {
					s = s.substring(0, 1).toUpperCase() + (s.length()>1 ? s.substring(1) : "");
					capitalisePending = false;
				}
				
				// getTextBeforeCursor is dereferenced without a null check here. A leading space
				// is added only when not at the start of the field.
				if (ScribbleSettings.isAutoSpace() && 
						selectionStart != 0 && 
						!(ic.getTextBeforeCursor(1, 0)).toString().equals(" ")) {
					// Preceding character not a space, so prefix with space
					s = " " + s;
					spaceAdded = true;
				}
			}
			composingText = new SpannableStringBuilder(s);
			// SPAN_COMPOSING underlines the whole suggestion while it stays provisional.
			composingText.setSpan(new UnderlineSpan(), 0, composingText.length(), Spanned.SPAN_COMPOSING);
			getCurrentInputConnection().setComposingText(composingText, 1);
			composingActive = true;
			candidateChosen = fromCandidate;
		}
	}
	
	boolean handleAction(PendingAction action) {
		// Perform the action.
		action.perform();
		return true;
	}

	// Returns the text currently being composed, or null if there is none.
	@Override
	public String getCurrentText() {
		return (composingText != null) ? composingText.toString() : null;
	}
	
	@Override
	public void setText(String s) {
		// The buffer is discarded after a displayed word is finished, so text typed next starts a
		// new buffer rather than extending the finished word.
		if (composingActive) {
			// Text is currently composing. Finish it first.
			getCurrentInputConnection().finishComposingText();
			composingText = null;
		}
		if (composingText == null)
			// Nothing composing yet. Create a new buffer.
			composingText = new SpannableStringBuilder();
		// Add the new text to the buffer.
		composingText.append(s);
		getCurrentInputConnection().setComposingText(composingText, 1);
		composingActive = false;
		candidateChosen = false;
		capitalisePending = false;
	}
	
	@Override
	public void openPreferences() {
		InputConnection ic = getCurrentInputConnection();
		if (composingText!= null && composingText.length() > 0 && ic != null) {
			ic.commitText(composingText.toString(), 1);
		}
		composingText = null;
      	// Pending composed text is committed before hiding, so it is not lost when the preferences
      	// screen takes focus.
      	requestHideSelf(0);
      	// Now go to preferences
      	Intent intent = new Intent();
      	intent.setClass(Scribble.this, ScribblePreferencesActivity.class);
      	// NEW_TASK is needed because a service has no activity task to start into.
      	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	startActivity(intent);
	}
	
	@Override
	public void sendText(String s) {
		if (composingText != null) {
			// Some text composed at the moment. Reset.
			getCurrentInputConnection().finishComposingText();
			composingText = null;
		}
		getCurrentInputConnection().commitText(s, 1);
		composingActive = false;
		candidateChosen = false;
		// After any committed text other than space, ';' or ',', the next word is capitalised.
		// That includes letters, so this sets capitalisation more widely than sentence punctuation
		// alone.
		if (s.equals(" ") || s.equals(";") || s.equals(","))
			capitalisePending = false;
		else
			capitalisePending = true;
	}
	  
	// IME started
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Read the preferences.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Loading runs in the background, so the service can finish onCreate without waiting for
		// it.
		new AlphaIndexLoadTask(this).execute();
	
		// Set up the billing helper.
		billingHelper = BillingHelper.getInstance(this);
		billingHelper.enableDebugLogging(true);
    	// The helper is a shared instance, so setup is skipped if another component already
    	// started it.
    	if (!billingHelper.isSetupDone()) {
    		billingHelper.startSetup(new BillingSetupListener(this));
    	} 
		
	}

	@Override
	public View onCreateInputView() {
		// Returning null is allowed because the view is set later in onShowInputRequested.
		return null;
	}

	@Override
	public void onDestroy() {
		this.handler.post(hideRunnable);
		if (keyboardView != null) keyboardView.unregisterLightSensor();
		super.onDestroy();
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		// Never switch to fullscreen mode.
		return false;
	}

	@Override
	public void onFinishInput() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}
		composingText = null;
		// keyboardView is created in onInitializeInterface, which must run before input finishes,
		// or this line fails.
		keyboardView.clearCandidates();
	}

	@Override
	public void onInitializeInterface() {
		if (this.keyboardView != null) this.keyboardView.unregisterLightSensor();
		this.keyboardView = new KeyboardView(this);
		this.keyboardView.setInputListener(this);
	}

	@Override
	public boolean onShowInputRequested(int flags, boolean configChange
			) {
		setInputView(this.keyboardView);
		return true;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		this.selectionStart = attribute.initialSelStart;
		this.selectionEnd = this.selectionStart;
		capitalisePending = isPunctuationBeforeCursor(getCurrentInputConnection());
		super.onStartInput(attribute, restarting);
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		// Pick up the preference values. Some of them only apply while "eTime" lies in the future.
		
		if (preferences.getLong("eTime", 0) >= (new Date()).getTime()) {
			ScribbleSettings.setSymbolColor(preferences.getString("num_colour_scheme", "green"));
			ScribbleSettings.setEmoticonColor(preferences.getString("sym_colour_scheme", "red"));
			ScribbleSettings.setKeypadColor(preferences.getString("phone_colour_scheme", "blue"));
			ScribbleSettings.setBackgroundColor(preferences.getString("background_colour_scheme", "black"));
			// The stored strings go through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException here.
			ScribbleSettings.setDictionaryUnloadDelay(Integer.parseInt(preferences.getString("dictionary_unload_delay", "2000")));
			ScribbleSettings.setDeleteDelay(Integer.parseInt(preferences.getString("delete_delay", "100")));
			ScribbleSettings.setLongPressDelay(Integer.parseInt(preferences.getString("long_press_delay", "500")));
			ScribbleSettings.setShowLine(preferences.getBoolean("show_line", true));
			ScribbleSettings.setNightVision(preferences.getBoolean("night_vision", false));
			ScribbleSettings.setAutoCapitalise(preferences.getBoolean("auto_capitalise", true));
			ScribbleSettings.setPartialCandidates(preferences.getBoolean("partial_candidates", true));
			ScribbleSettings.setLowProfile(preferences.getBoolean("low_profile", false));
		}
		ScribbleSettings.setLetterColor(preferences.getString("alpha_colour_scheme", "blue"));
		ScribbleSettings.setPenColor(preferences.getString("trace_colour_scheme", "red"));
		ScribbleSettings.setLineDelay(Integer.parseInt(preferences.getString("line_delay", "25")));
		ScribbleSettings.setAutoSpace(preferences.getBoolean("auto_space", true));
		ScribbleSettings.setVibrate(preferences.getBoolean("haptic_feedback", false));
	
		keyboardView.setKeyboardInfo(attribute);	
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd,
			int candidateStart, int candidateEnd) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
		    // A selection that moves away from the end of the composing region ends composition. A
		    // candidateEnd of -1 means there is no composing region.
		    if (composingText != null && newSelEnd != candidateEnd && candidateEnd != -1) {
		      ic.finishComposingText();
		      composingText = null;
		      keyboardView.clearCandidates();
				composingActive = false;
				candidateChosen = false;
		    }
			this.selectionStart = newSelStart;
			// selectionEnd records candidateStart, not newSelEnd.
			this.selectionEnd = candidateStart;
			capitalisePending = isPunctuationBeforeCursor(ic);
			String word = getWordAroundCursor(ic);
			// The candidate word is suggested in lower case, and only when no composition or
			// chosen candidate is pending.
			if (word != null && !composingActive && !candidateChosen)
				keyboardView.setCandidateWord(word.toLowerCase());	
		}
	}

	// Called when the input view is no longer shown
	@Override
	public void onWindowHidden() {
		// Set the dictionaries unload timer runnable going.
		handler.postDelayed(hideRunnable, ScribbleSettings.getDictionaryUnloadDelay());
	}

	@Override
	public void onWindowShown() {
		// Kill any timer runnable from a previous hide.
		handler.removeCallbacks(hideRunnable);
		// Dictionaries are reloaded every time the window is shown, even when unloading was
		// cancelled in time.
		new DictionaryLoadTask(this).execute();
		keyboardView.invalidate();
	  }
}
