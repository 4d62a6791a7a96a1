package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of MPDetailsApi once its call ends.
 */
public interface MPDetailsApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void onMPDetailsResponse(String mResponse, String mStatus);
}
