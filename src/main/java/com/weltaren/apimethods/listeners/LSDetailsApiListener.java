package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of LSDetailsApi once its call ends.
 */
public interface LSDetailsApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void lsDetailsApiResponse(String mResponse, String mStatus);
}
