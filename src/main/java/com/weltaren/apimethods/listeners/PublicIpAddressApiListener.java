package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of PublicIpAddressApi once its call ends.
 */
public interface PublicIpAddressApiListener {
	/**
	 * Only the address is passed; there is no separate status argument.
	 */
	void publicIpAddressApiResponse(String publicIpAddress);
}
