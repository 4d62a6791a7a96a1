package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of NotificationDetailsApi once its call ends.
 */
public interface NotificationDetailsApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void notificationDetailsListenerResponse(String mResponse, String mStatus);
}
