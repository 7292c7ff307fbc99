package com.caltevan.ascribblefree.android.billing.util;

/** Told when the connection to the store's billing service is set up, or has failed. */
public interface SetupFinishedListener {
	/**
	 * May be called more than once: on each connection to the service.
	 */
	void onSetupFinished(IabResult result);
}
