package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of BulkSignedApi once its call ends.
 */
public interface BulkSignedApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void bulkSignedApiResponse(String mResponse, String mStatus);
}
