package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of PLMasterSyncApi once its call ends.
 */
public interface PLMasterSyncApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void onPLMasterSyncResponse(String mResponse, String mStatus);
}
