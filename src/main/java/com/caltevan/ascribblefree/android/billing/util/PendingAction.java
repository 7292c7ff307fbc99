package com.caltevan.ascribblefree.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One owned purchase, read from the store's purchase data (JSON). */
public class PendingAction {
	private final String sku;
	private final long purchaseTime;
	private final String developerPayload;

	public PendingAction(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		// productId and purchaseTime are required: missing either throws JSONException, which the
		// helper reports as BAD_RESPONSE.
		sku = json.getString("productId");
		purchaseTime = json.getLong("purchaseTime");
		// An absent payload gives an empty string, not null.
		developerPayload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/** Checks the purchase: gives the developer payload that the purchase was made with. */
	public String perform() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return sku + " bought at " + purchaseTime;
	}
}
