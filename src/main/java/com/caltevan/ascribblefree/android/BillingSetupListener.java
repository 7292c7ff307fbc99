/*
 * Callback run when in-app billing setup ends. On failure it logs the result, shows it through
 * scribble.logAlert and stops. On success it starts an asynchronous inventory query whose result
 * goes to scribble.serviceListener.
 */
package com.caltevan.ascribblefree.android;

import android.util.Log;

import com.caltevan.ascribblefree.android.billing.util.IabResult;
import com.caltevan.ascribblefree.android.billing.util.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {
    final Scribble scribble;

    BillingSetupListener(Scribble scribble) {
        this.scribble = scribble;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        Log.d("SCRIBBLE", "Setup finished.");
        if (!result.isSuccess()) {
            Log.d("SCRIBBLE", "Problem setting up in-app billing: " + result);
            this.scribble.logAlert("Problem setting up in-app billing: " + result);
            return;
        }
        Log.d("SCRIBBLE", "Setup finished A.");
        // The helper field may be null by the time setup finishes, and then no query is made.
        if (this.scribble.billingHelper != null) {
            Log.d("SCRIBBLE", "Setup successful. Querying inventory.");
            this.scribble.billingHelper.queryInventoryAsync(this.scribble.serviceListener);
        }
    }
}
