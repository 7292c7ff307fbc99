/*
 * Reacts to the end of a subscription purchase made from SubscriptionActivity. On failure it may
 * show an alert and returns, leaving the activity open; on success it matches the SKU to the month
 * or year plan, writes an expiry time in milliseconds to default preferences under eTime, thanks
 * the user and finishes the activity.
 */
package com.caltevan.ascribblefree.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.caltevan.ascribblefree.android.billing.util.PendingAction;
import com.caltevan.ascribblefree.android.billing.util.PurchaseFinishedListener;
import com.caltevan.ascribblefree.android.billing.util.IabResult;

import java.util.Date;

/** Handle a finished purchase and store the subscription expiry in preferences */
class PurchaseListener implements PurchaseFinishedListener{
	final SubscriptionActivity activity;
	
	PurchaseListener(SubscriptionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(IabResult result, PendingAction purchase) {
		Log.d("SCRIBBLE", "Purchase finished: " + result + ", purchase: " + purchase);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // A failed result stops here before any preference is written and before finish, so the
        // subscription screen stays open.
        if (result.isFailure()) {
        	//-1005: purchase cancelled by the user, no alert shown
        	if (result.getResponse() != -1005){
        		activity.showAlert("Error purchasing: " + result);
        	}
        	Log.v("SCRIBBLE", "Error purchasing: " + result);
            return;
        }
        else {
            Log.d("SCRIBBLE", "Purchase successful.");
        }
        // Expiry is the current time plus the plan length in milliseconds; the long literal keeps
        // 32 days, 2,764,800,000 ms, from overflowing int. A SKU matching neither plan stores
        // nothing and shows no alert, but the activity still finishes.
        if (purchase.getSku().equals(SubscriptionSkus.monthSku)) {
        	Log.d("SCRIBBLE", "Month subscription purchased.");
        	activity.showAlert("Thank you for subscribing to Scribble");
        	//set expiry time 32 days from now
        	prefs.edit().putLong("eTime", new Date().getTime() + 32L*24*60*60*1000).commit();
        }
        else if (purchase.getSku().equals(SubscriptionSkus.yearSku)){
        	Log.d("SCRIBBLE", "Year subscription purchased.");
        	activity.showAlert("Thank you for subscribing to Scribble");
        	//set expiry time 366 days from now
        	prefs.edit().putLong("eTime", new Date().getTime() + 366L*24*60*60*1000).commit();
        }
        // Then finish subscription activity
        activity.finish();
	}
	
}
