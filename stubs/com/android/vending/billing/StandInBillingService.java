/*
 * Stand-in for the store's billing service, which this machine lacks. It answers as an account
 * that has paid nothing: it owns no subscriptions and refuses every purchase with the store's
 * error answer. Only a test's own call to addSubscription or allowPurchases changes that. The start
 * and the tests register it with Robolectric as the service that the billing intent binds to.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {
	private static final int RESULT_OK = 0, RESULT_ERROR = 6;

	private final Context context;
	private final Map<String, Long> subscriptions = new LinkedHashMap<String, Long>();
	private boolean purchasesAllowed = false;

	public StandInBillingService(Context context) {
		this.context = context;
	}

	/** For tests only: the account owns the subscription sku, bought at purchaseTime. */
	public void addSubscription(String sku, long purchaseTime) {
		subscriptions.put(sku, purchaseTime);
	}

	/** For tests only: the purchase screen lets purchases through. */
	public void allowPurchases() {
		purchasesAllowed = true;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && ("subs".equals(type) || "inapp".equals(type)) ? RESULT_OK : RESULT_ERROR;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		if ("subs".equals(type)) {
			for (Map.Entry<String, Long> subscription : subscriptions.entrySet()) {
				skus.add(subscription.getKey());
				data.add(purchaseData(packageName, subscription.getKey(), subscription.getValue(), ""));
				// The store signs each purchase's data; this stub gives an empty signature.
				signatures.add("");
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	/**
	 * The purchase screen's intent carries the answer that the screen gives back as its activity
	 * result when the buyer confirms.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!purchasesAllowed) {
			answer.putInt("RESPONSE_CODE", RESULT_ERROR);
			return answer;
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE");
		screen.putExtra("RESPONSE_CODE", RESULT_OK);
		// Unlike the store, a purchase here is never added to subscriptions, so getPurchases does
		// not list it.
		screen.putExtra("INAPP_PURCHASE_DATA", purchaseData(packageName, sku, System.currentTimeMillis(), developerPayload));
		screen.putExtra("INAPP_DATA_SIGNATURE", "");
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	private static String purchaseData(String packageName, String sku, long purchaseTime, String payload) {
		try {
			return new JSONObject().put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", purchaseTime).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", sku + "." + purchaseTime).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
