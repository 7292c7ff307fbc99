/*
 * Holds the month and year product IDs that PurchaseListener matches purchases against.
 */
package com.caltevan.ascribblefree.android;

/** Subscription skus */
public class SubscriptionSkus {
	public static String monthSku = "onemonth2";
	public static String yearSku = "oneyear2";

}
