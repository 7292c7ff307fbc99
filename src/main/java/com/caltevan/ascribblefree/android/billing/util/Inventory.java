package com.caltevan.ascribblefree.android.billing.util;

import java.util.HashMap;
import java.util.Map;

/** The purchases that the store reports as owned, by sku. */
public class Inventory {
	private final Map<String, PendingAction> purchases = new HashMap<String, PendingAction>();

	public void addPurchase(PendingAction purchase) {
		// A later purchase of the same sku replaces the earlier one.
		purchases.put(purchase.getSku(), purchase);
	}

	/** The owned purchase of the sku, or null if it is not owned. */
	public PendingAction getPurchase(String sku) {
		return purchases.get(sku);
	}
}
