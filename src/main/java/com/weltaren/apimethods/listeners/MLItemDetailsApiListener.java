package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of MLItemDetailsApi once its call ends.
 */
public interface MLItemDetailsApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void onMLItemDetailsResponse(String mResponse, String mStatus);
}
