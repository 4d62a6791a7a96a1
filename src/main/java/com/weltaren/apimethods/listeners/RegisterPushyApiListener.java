package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of RegisterPushyApi once its call ends.
 */
public interface RegisterPushyApiListener {
	/**
	 * The device token comes first and the reply text second; both are strings.
	 */
	void registerPushyApiResponse(String mDeviceToken, String mStrResponse);
}
