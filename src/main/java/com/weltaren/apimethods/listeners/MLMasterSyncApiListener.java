package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of MLMasterSyncApi once its call ends.
 */
public interface MLMasterSyncApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void onMlMasterSyncResponse(String mResponse, String mStatus);
}
