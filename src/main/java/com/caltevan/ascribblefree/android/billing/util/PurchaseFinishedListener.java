package com.caltevan.ascribblefree.android.billing.util;

/** Told how a purchase flow ended; purchase is null unless the result is a success. */
public interface PurchaseFinishedListener {
	/**
	 * Called on the thread that called launchPurchaseFlow or handleActivityResult.
	 */
	void onPurchaseFinished(IabResult result, PendingAction purchase);
}
