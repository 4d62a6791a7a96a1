package com.weltaren.apimethods.listeners;

/**
 * Gets the reply of UserAuthLiteApi once its call ends.
 */
public interface UserAuthLiteApiListener {
	/**
	 * Seven strings in a fixed order; callers and implementers must keep the same order.
	 */
	void userAuthLiteApiResponse(String mResponse, String mStatus, String mMemId, String mMemType,
			String mPinLevelId, String mDUplineIbo, String mRequiresMasterSync);
}
