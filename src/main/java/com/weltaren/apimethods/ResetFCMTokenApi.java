/*
 * Sends the installation id and registration id to the reset-token endpoint on a background
 * thread, then parses the reply on the UI thread and reports the outcome to the listener.
 * doInBackground returns the raw response, or null when the request throws. onPostExecute maps
 * null or the text "IOException" to a timeout message and reads the JSON "Status" field. A status
 * of BK01 counts as success: it clears the reset flag in app info and sets the profile's
 * reset_reg_id column to "N". Any other status, or a missing one, is reported as a failure, and
 * cancelling the task reports a generic error.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.Profile;
import com.weltaren.presenter.listener.ResetFCMTokenListener;

import org.json.JSONObject;

public class ResetFCMTokenApi extends AsyncTask<String, Integer, String> {

	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "ResetFCMTokenApi ";
	
	private ResetFCMTokenListener listener;
	private Context mContext;
	private String mInstallationId, mRegId;
	private DatabaseHelper db;

	public ResetFCMTokenApi(final ResetFCMTokenListener listener, final Activity mContext, final String mInstallationId, final String mRegId) {
		this.listener = listener;
		this.mContext = mContext;
		this.mInstallationId = mInstallationId;
		this.mRegId = mRegId;

		Log_D("ResetFCMTokenApi mInstallationId "+mInstallationId+" mLangCode "+mRegId);

		try {
			// Kept so onPostExecute can read and update the stored profile after a successful
			// reset.
			db = new DatabaseHelper(mContext);

		}catch (NullPointerException e) {
			Log_E("ResetFCMTokenApi NullPointerException "+e);
		}
	}

	public void Log_D(String message)
	{
		N21MobileAppInfo.N21Log_D(TAG,LOG_TAG+message);
	}

	public void Log_E(String message)
	{
		N21MobileAppInfo.N21Log_E(TAG,LOG_TAG+message);
	}

	@Override
	public void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... arg0) {
		String mResponse = null;
		MyHttpSecureConnection httpsCon = new MyHttpSecureConnection(mContext);
		try {
			Log_E("doInBackground....... "); 
			// Any exception leaves mResponse null, which onPostExecute reports as an internet
			// timeout rather than a crash.
			mResponse = httpsCon.resetFCMToken(ApiConstants.mainLiveURL + ApiConstants.ResetFCMToken, mInstallationId, mRegId);


		} catch (Exception e) {
			Log_E("doInBackground Exception "+e); 
		}

		return mResponse;
	}

	@Override
	protected void onCancelled(String result) {
		String message = mContext.getResources().getString(R.string.some_error_occurred);
		// Response and status are passed empty, so the listener gets only the generic error
		// message.
		listener.failure("", "", message);
	}

	@Override
	public void onProgressUpdate(Integer... values) {

	}

	@Override
	public void onPostExecute(String mResponse) {

		String status = "";
		String message = "";
		try {
			Log_D("ResetFCMTokenApi onPostExecute mResponse "+mResponse);

			if (mResponse == null) {
				message = mContext.getResources().getString(R.string.internet_timeout);
			}else if (mResponse.equalsIgnoreCase("IOException")) {
				message = mContext.getResources().getString(R.string.internet_timeout);
			} else {
				// A parse error jumps to the catch with status still "", so the result ends up as
				// a failure with an empty message.
				JSONObject jsonObject = new JSONObject(mResponse);

				if (jsonObject.has("Status")) {
					status = jsonObject.getString("Status");

					Log_D("onPostExecute status "+status);

					// Only BK01 is success; the three named error codes and any unknown code all
					// build the same message.
					if (status.equalsIgnoreCase(ApiConstants.BK01)) {
						//  success
						N21MobileAppInfo.updateFcmResetTokenStatus(mContext, false);
						Profile profile = db.getProfile();
						db.updateProfileColumn(profile.getUserName(),"reset_reg_id","N");

					} else if (status.equalsIgnoreCase(ApiConstants.BK02)) {
						// The {{XXXX}} placeholder in the unexpected-error text is replaced by the
						// received status code.
						message = mContext.getString(R.string.api_unexpected_error)
								.replace("{{XXXX}}", status);

					} else if (status.equalsIgnoreCase(ApiConstants.BK03)) {
						message = mContext.getString(R.string.api_unexpected_error)
								.replace("{{XXXX}}", status);

					} else if (status.equalsIgnoreCase(ApiConstants.BK04)) {
						message = mContext.getString(R.string.api_unexpected_error)
								.replace("{{XXXX}}", status);

					}  else {
						// some random and unexpected status
						message = mContext.getString(R.string.api_unexpected_error)
								.replace("{{XXXX}}", status);
					}
				}
			}
		} catch (Exception e) {
			Log_E("onPostExecute Exception "+e);
		}

		// Runs after the try so the listener is always called once; status stays "" for a null or
		// timeout response or a missing Status field, which routes to failure.
		if (status.equalsIgnoreCase(ApiConstants.BK01)) {
			listener.success(mResponse, status);
		} else {
			listener.failure(mResponse, status, message);
		}
	}
}
