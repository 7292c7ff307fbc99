/*
 * Handles the inventory query result by checking the monthly and yearly subscription purchases
 * through scribble.handleAction. The outcomes go to scribble.wordStarted and scribble.shiftHeld,
 * and an expiry timestamp is written under the preference key eTime. Nothing happens if
 * scribble.billingHelper is null, and a failed query only raises an alert, leaving the flags and
 * eTime as they were.
 */
package com.caltevan.ascribblefree.android;

import com.caltevan.ascribblefree.android.billing.util.IabResult;
import com.caltevan.ascribblefree.android.billing.util.Inventory;
import com.caltevan.ascribblefree.android.billing.util.PendingAction;
import com.caltevan.ascribblefree.android.billing.util.ServiceListener;

class InventoryQueryHandler implements ServiceListener {
    final Scribble scribble;

    InventoryQueryHandler(Scribble scribble) {
        this.scribble = scribble;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (this.scribble.billingHelper != null) {
            if (result.isFailure()) {
                this.scribble.logAlert("Failed to query inventory: " + result);
                return;
            }
            PendingAction premiumPurchase = inventory.getPurchase(SubscriptionSkus.monthSku);
            // handleAction runs only when a purchase exists; with no purchase the flag is set
            // false.
            this.scribble.wordStarted = premiumPurchase != null && this.scribble.handleAction(premiumPurchase);
            PendingAction premiumPurchase2 = inventory.getPurchase(SubscriptionSkus.yearSku);
            this.scribble.shiftHeld = premiumPurchase2 != null && this.scribble.handleAction(premiumPurchase2);
            // Expiry time: purchase time plus 32 days (monthly) or 366 days (yearly).
            if (this.scribble.wordStarted) {
                // commit writes the preference synchronously before returning.
                this.scribble.preferences.edit().putLong("eTime", premiumPurchase.getPurchaseTime() + 2764800000L).commit();
            } else if (this.scribble.shiftHeld) {
                this.scribble.preferences.edit().putLong("eTime", premiumPurchase2.getPurchaseTime() + 31622400000L).commit();
            } else {
                // With neither purchase accepted, eTime is reset to 0.
                this.scribble.preferences.edit().putLong("eTime", 0).commit();
            }
        }
    }
}
