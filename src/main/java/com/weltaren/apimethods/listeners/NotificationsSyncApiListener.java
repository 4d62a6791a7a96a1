package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of NotificationsSyncApi once its call ends.
 */
public interface NotificationsSyncApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void notificationsSyncApiResponse(String mResponse, String mStatus);
}
