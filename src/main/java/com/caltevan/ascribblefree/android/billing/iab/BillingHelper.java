/*
 * Wraps the store's billing service in one helper per application. startSetup binds the service,
 * and onServiceConnected checks that subscriptions are supported and sets setupDone, which the
 * query and the purchase flow check first. queryInventoryAsync pages through the owned
 * subscriptions on a new thread and posts the outcome to the main handler. launchPurchaseFlow
 * keeps the request code and listener until handleActivityResult sees a matching result; that
 * method reads the result, clears the listener and reports once. onServiceDisconnected drops the
 * service and the setup flag.
 */
package com.caltevan.ascribblefree.android.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.caltevan.ascribblefree.android.billing.util.IabResult;
import com.caltevan.ascribblefree.android.billing.util.Inventory;
import com.caltevan.ascribblefree.android.billing.util.PendingAction;
import com.caltevan.ascribblefree.android.billing.util.PurchaseFinishedListener;
import com.caltevan.ascribblefree.android.billing.util.ServiceListener;
import com.caltevan.ascribblefree.android.billing.util.SetupFinishedListener;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (version 3): binds it, checks that subscriptions
 * are supported, queries the owned subscriptions and runs the purchase flow. Failures come back
 * as IabResults, never as exceptions.
 */
public class BillingHelper implements ServiceConnection {
	private static final int API_VERSION = 3;
	/**
	 * BILLING_UNAVAILABLE is the store's own code 3; the negative codes are the helper's own, for
	 * failures where the store gave no usable answer.
	 */
	private static final int BILLING_UNAVAILABLE = 3, REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002,
			SEND_INTENT_FAILED = -1004, USER_CANCELLED = -1005, UNKNOWN_PURCHASE_RESPONSE = -1006,
			NOT_SET_UP = -1008, SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

	/**
	 * Replaced by getInstance when it is asked with a context of a different application.
	 */
	private static BillingHelper instance;

	private final Context context;
	/**
	 * Carries query results back to the main thread from the worker thread that ran the query.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging = false;
	/**
	 * True only while a connected service answered 0 to the subscriptions check; cleared on
	 * disconnect.
	 */
	private boolean setupDone = false;
	private IInAppBillingService service;
	private SetupFinishedListener setupListener;
	private PurchaseFinishedListener purchaseListener;
	/**
	 * The request code of the started purchase flow; handleActivityResult ignores results with any
	 * other code.
	 */
	private int purchaseRequestCode;

	private BillingHelper(Context context) {
		this.context = context;
	}

	/** The helper of the application that the context belongs to; all its components share it. */
	public static synchronized BillingHelper getInstance(Context context) {
		// Only the application context is kept, so an activity passed in is not held by the shared
		// helper.
		Context application = context.getApplicationContext();
		if (instance == null || instance.context != application) {
			instance = new BillingHelper(application);
		}
		return instance;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	private void log(String message) {
		if (debugLogging) Log.d("SCRIBBLE", "Billing: " + message);
	}

	/** Binds the store's billing service; the listener hears the outcome on the main thread. */
	public void startSetup(SetupFinishedListener listener) {
		setupListener = listener;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// A false return means nothing answered the bind; the listener hears this at once, on the
		// calling thread.
		if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
			listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
		IabResult result;
		if (service == null) {
			result = new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device");
		} else {
			try {
				// Only response 0 counts as set up. Any other response is passed on in the
				// message: a store answer of 3 gives code -1009 and "Subscriptions not available
				// (store response 3)".
				int response = service.isBillingSupported(API_VERSION, context.getPackageName(), "subs");
				setupDone = response == 0;
				result = setupDone ? new IabResult(0, "Setup successful")
						: new IabResult(SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions not available (store response " + response + ")");
			} catch (RemoteException e) {
				result = new IabResult(REMOTE_EXCEPTION, "Remote exception during setup");
			}
		}
		log("setup: " + result);
		// Runs again if Android reconnects the same binding after a disconnect, and reports to the
		// same listener.
		if (setupListener != null) setupListener.onSetupFinished(result);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Until the next connection, the query and the purchase flow report NOT_SET_UP (-1008).
		service = null;
		setupDone = false;
	}

	/** Asks the store for the owned subscriptions off the main thread; reports on the main thread. */
	public void queryInventoryAsync(final ServiceListener listener) {
		// getPurchases is a blocking remote call, so it runs off the main thread; the inventory is
		// filled there and read by the listener only after the post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				final IabResult result = queryPurchases(inventory);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inventory) {
		// Without setup, the service may be null; this returns -1008 before touching it.
		if (!setupDone) return new IabResult(NOT_SET_UP, "Billing is not set up");
		String continuationToken = null;
		try {
			// The store answers in pages. Each Bundle may carry a continuation token for the next
			// page, and the loop ends on a page without one. All pages fill the same inventory, so
			// a failure on page two leaves page one's purchases in it while the result reports the
			// error.
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), "subs", continuationToken);
				int response = owned.getInt("RESPONSE_CODE");
				ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// Response 0 with no data list is a malformed answer and gives BAD_RESPONSE
				// (-1002); a non-zero store code is passed on as it is.
				if (response != 0 || dataList == null) {
					return new IabResult(response != 0 ? response : BAD_RESPONSE, "Error querying owned items");
				}
				for (String data : dataList) {
					// Inventory keys by sku, so a sku seen twice keeps the later purchase.
					inventory.addPurchase(new PendingAction(data));
				}
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null);
		} catch (RemoteException e) {
			return new IabResult(REMOTE_EXCEPTION, "Remote exception while querying owned items");
		} catch (JSONException e) {
			// One unreadable purchase string fails the whole query.
			return new IabResult(BAD_RESPONSE, "Error parsing purchase data");
		}
		log("inventory query done");
		return new IabResult(0, "Inventory query successful");
	}

	/**
	 * Starts the store's purchase screen for the sku; its answer comes back through the
	 * activity's onActivityResult, which hands it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			PurchaseFinishedListener listener, String extraData) {
		// Fails through the listener, with a null purchase, instead of throwing.
		if (!setupDone) {
			listener.onPurchaseFinished(new IabResult(NOT_SET_UP, "Billing is not set up"), null);
			return;
		}
		try {
			Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
			int response = buy.getInt("RESPONSE_CODE");
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			if (response != 0 || buyIntent == null) {
				listener.onPurchaseFinished(new IabResult(response != 0 ? response : BAD_RESPONSE, "Unable to buy item"), null);
				return;
			}
			// The code and listener are kept only when the store gave a usable buy intent;
			// handleActivityResult matches on both.
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			// The empty fill-in intent and the zero flags leave the store's intent unchanged; the
			// answer arrives in onActivityResult with this request code.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException e) {
			listener.onPurchaseFinished(new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		} catch (IntentSender.SendIntentException e) {
			// The screen never opened, so the listener is dropped; a later result with the same
			// code is then not taken for this flow.
			purchaseListener = null;
			listener.onPurchaseFinished(new IabResult(SEND_INTENT_FAILED, "Failed to send intent"), null);
		}
	}

	/** Reads the purchase screen's answer; true when the result belongs to the purchase flow. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other requests' results, and for any result once this flow has been
		// reported, so the activity can handle them itself.
		if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
		PurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs, so each flow is reported at most once, even if the
		// listener starts a new flow.
		purchaseListener = null;
		IabResult result;
		PendingAction purchase = null;
		// A missing data intent counts as code 0 with no purchase data, so an OK result without
		// data ends in the BAD_RESPONSE branch.
		int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		// Cancellation wins over any code. A non-OK result or a non-zero code fails next: an OK
		// result with code 7 reports 7, and a non-OK result with code 0 reports -1006. Only OK,
		// code 0 and readable data succeed.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(USER_CANCELLED, "User cancelled");
		} else if (resultCode != Activity.RESULT_OK || response != 0) {
			result = new IabResult(response != 0 ? response : UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item");
		} else if (purchaseData == null) {
			result = new IabResult(BAD_RESPONSE, "No purchase data in the store's answer");
		} else {
			try {
				purchase = new PendingAction(purchaseData);
				result = new IabResult(0, "Purchase successful");
			} catch (JSONException e) {
				result = new IabResult(BAD_RESPONSE, "Error parsing purchase data");
			}
		}
		log("purchase: " + result);
		listener.onPurchaseFinished(result, purchase);
		return true;
	}
}
