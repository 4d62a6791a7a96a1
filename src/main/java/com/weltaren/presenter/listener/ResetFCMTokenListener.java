package com.weltaren.presenter.listener;

/**
 * Gets the outcome of ResetFCMTokenApi: success with the reply and its status, or failure with the
 * reply, the status and the message to show.
 */
public interface ResetFCMTokenListener {
	/**
	 * mResponse and mStatus are the reply as received.
	 */
	void success(String mResponse, String mStatus);

	/**
	 * Comes with the reply and status as well; mErrorMessage is the text to show the member.
	 */
	void failure(String mResponse, String mStatus, String mErrorMessage);
}
