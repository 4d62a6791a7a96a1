package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of TicketDetailsApi once its call ends.
 */
public interface TicketDetailsApiListener {
	/**
	 * The reply text and its status arrive together in one call.
	 */
	void onTicketDetailsResponse(String mResponse, String mStatus);
}
