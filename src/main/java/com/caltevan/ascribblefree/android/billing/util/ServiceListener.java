package com.caltevan.ascribblefree.android.billing.util;

/** Told, on the main thread, what an inventory query found. */
public interface ServiceListener {
	/**
	 * The inventory comes even on failure and may be partly filled.
	 */
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
