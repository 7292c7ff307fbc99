/*
 * Offers monthly and yearly subscription buttons that start a purchase through the shared
 * BillingHelper, and routes returned activity results back to that helper. Both flows use request
 * code 10001 and the same purchaseListener, built with this activity.
 */
package com.caltevan.ascribblefree.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.caltevan.ascribblefree.android.billing.iab.BillingHelper;
import com.caltevan.ascribblefree.android.billing.util.PurchaseFinishedListener;

public class SubscriptionActivity extends Activity implements View.OnClickListener {

	private Button monthButton, yearButton;
	
	/**
	 * Shows a message in a dialog with a single OK button that only dismisses it, and logs the
	 * text first.
	 */
	void showAlert(String alertMessage) {
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				SubscriptionActivity.this);
		alertBuilder.setMessage(alertMessage);
		alertBuilder.setNeutralButton("OK", null);
		Log.d("SCRIBBLE", "Showing alert dialog: " + alertMessage);
		alertBuilder.create().show();
	}
	
    PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		Log.d("SCRIBBLE",  "onActivityResult(" + reqCode + "," + resCode + "," + data);
      	// The helper gets first look at every result; only results it reports as not handled reach
      	// the default Activity handling.
      	if (!BillingHelper.getInstance(this).handleActivityResult(reqCode, resCode, data)) {
      		// call parent processing
      		super.onActivityResult(reqCode, resCode, data);
      	} else {
      		Log.d("SCRIBBLE", "onActivityResult handled by IABUtil.");
      	}
	}

	@Override
	public void onClick(View newButton) {
		BillingHelper billingHelper = BillingHelper.getInstance(this);
		// Buttons are matched by identity, so clicks from any other view start nothing.
		if (newButton == monthButton) {
			billingHelper.launchPurchaseFlow(this, SubscriptionSkus.monthSku, "subs", 10001, purchaseListener, "");
		} else  if (newButton == yearButton) {
			billingHelper.launchPurchaseFlow(this, SubscriptionSkus.yearSku, "subs", 10001, purchaseListener, "");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription);
		monthButton = findViewById(R.id.btn_month_subs);
		yearButton = findViewById(R.id.btn_year_subs);

		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
	}
	
}
