package com.caltevan.ascribblefree.android.billing.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success) or one of the
 * helper's own negative codes, such as -1005 for a purchase the user cancelled.
 */
public class IabResult {
	private final int response;
	private final String message;

	/**
	 * The message goes only into toString.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	/**
	 * Only 0 succeeds; every other code, the store's or the helper's, is a failure.
	 */
	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response: " + response + ")";
	}
}
