/*
 * Checks that the subscription state locks or unlocks the keyboard's premium features, and how an
 * expiry time (eTime) is derived. Without a purchase, the start stores eTime 0. It also disables
 * the first emoticon key, shows a subscribe message and greys out every PREMIUM preference, while
 * the subscribe button stays enabled. For an owned month or year subscription, eTime is its
 * purchase time plus 32 or 366 days. The purchase test drives SubscriptionActivity against
 * host.store, which refuses purchases until allowPurchases is called. eTime changes only after a
 * confirmed purchase.
 */
package com.caltevan.ascribblefree.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	/**
	 * Milliseconds in one day: 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String[] PREMIUM = {"num_colour_scheme", "sym_colour_scheme", "phone_colour_scheme",
			"background_colour_scheme", "night_vision", "show_line", "dictionary_unload_delay", "delete_delay",
			"long_press_delay", "auto_capitalise", "partial_candidates", "low_profile"};

	private static void assertPremium(ScribblePreferencesActivity preferences, boolean enabled) {
		for (String key : PREMIUM) assertEquals(key, enabled, preferences.findPreference(key).isEnabled());
		// The subscribe button is always in the opposite state to the premium settings.
		assertEquals(!enabled, preferences.findPreference("buttonSubs").isEnabled());
	}

	@Test
	public void unpaidKeyboardStartLocksTheEmoticonsAndPremiumSettings() {
		KeyboardHost host = new KeyboardHost();
		KeyboardView view = host.start(InputType.TYPE_CLASS_TEXT, 0);
		// The default of -1 shows that the start really stored 0, not that the key is missing.
		assertEquals(0, host.preferences.getLong("eTime", -1));
		assertFalse(KeyboardLayouts.emoticonKeys[0][0].enabled);
		// The message field is private, so it is read by reflection.
		assertEquals("Please subscribe to activate this keyboard", ReflectionHelpers.getField(view, "message"));

		ScribblePreferencesActivity preferences = Robolectric.buildActivity(ScribblePreferencesActivity.class).setup().get();
		assertPremium(preferences, false);
		Preference subscribe = preferences.findPreference("buttonSubs");
		// The click listener is called directly, without a view click, and must start
		// SubscriptionActivity for result.
		subscribe.getOnPreferenceClickListener().onPreferenceClick(subscribe);
		assertEquals(SubscriptionActivity.class.getName(),
				shadowOf(preferences).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void ownedMonthSubscriptionRunsFor32DaysFromItsPurchase() {
		KeyboardHost host = new KeyboardHost();
		// Bought three days ago, the subscription is still inside its 32 days, so the expected
		// eTime is bought + 2,764,800,000.
		long bought = System.currentTimeMillis() - 3 * DAY;
		host.store.addSubscription(SubscriptionSkus.monthSku, bought);
		// A premium setting saved before the start takes effect only because the subscription is
		// active: the 900 is read back.
		host.preferences.edit().putString("long_press_delay", "900").commit();
		host.start(InputType.TYPE_CLASS_TEXT, 0);
		assertEquals(bought + 32 * DAY, host.preferences.getLong("eTime", 0));
		assertTrue(KeyboardLayouts.emoticonKeys[0][0].enabled);
		assertEquals(900, ScribbleSettings.getLongPressDelay());
		assertPremium(Robolectric.buildActivity(ScribblePreferencesActivity.class).setup().get(), true);
	}

	@Test
	public void ownedYearSubscriptionRunsFor366DaysFromItsPurchase() {
		KeyboardHost host = new KeyboardHost();
		// A purchase time of 1000 ms gives 1000 + 366 × 86,400,000 = 31,622,401,000, even though
		// that expiry has long passed.
		host.store.addSubscription(SubscriptionSkus.yearSku, 1000L);
		// create alone, without start, is enough to write eTime.
		host.create();
		assertEquals(1000L + 366 * DAY, host.preferences.getLong("eTime", 0));
	}

	private static SubscriptionActivity subscriptionScreen() {
		return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
	}

	/** The store's purchase screen, started for result by the month button. */
	private static IntentSenderRequest buyMonth(SubscriptionActivity screen) {
		screen.findViewById(R.id.btn_month_subs).performClick();
		// Null when the click started no intent-sender request.
		return shadowOf(screen).getLastIntentSenderRequest();
	}

	@Test
	public void purchaseFlowStoresTheExpiryOnlyWhenTheStoreSellsTheSubscription() throws Exception {
		KeyboardHost host = new KeyboardHost();
		// Before the keyboard has set billing up, a purchase fails without throwing.
		SubscriptionActivity screen = subscriptionScreen();
		buyMonth(screen);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error purchasing"));

		host.create();
		screen = subscriptionScreen();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Billing is now set up but purchases are not allowed, so the store refuses: no request is
		// started, and a fresh error dialog appears.
		assertEquals(null, buyMonth(screen));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, refused);
		assertTrue(shadowOf(refused).getMessage().toString().startsWith("Error purchasing"));
		assertEquals(0, host.preferences.getLong("eTime", -1));
		assertFalse(screen.isFinishing());

		host.store.allowPurchases();
		IntentSenderRequest request = buyMonth(screen);
		// Cancelling adds no dialog and leaves the screen open.
		shadowOf(screen).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(screen.isFinishing());

		request = buyMonth(screen);
		// Sending fires the store's pending intent. The purchase intent it starts carries the
		// answer extras, and it is handed back as a RESULT_OK result.
		request.send();
		Intent answer = shadowOf(host.app).getNextStartedActivity();
		shadowOf(screen).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
		assertEquals("Thank you for subscribing to Scribble", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The store stamps the purchase with the time of the buy request. So eTime is now + 32
		// days, within a 60-second tolerance.
		assertEquals(System.currentTimeMillis() + 32 * DAY, host.preferences.getLong("eTime", 0), 60000);
		assertTrue(screen.isFinishing());
	}
}
