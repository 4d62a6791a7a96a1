/*
 * Runs a background request that sends the installation id to the user-auth-lite endpoint, then
 * parses the JSON reply on the main thread. When the reply's Status is BJ01, the membership fields
 * are saved through DatabaseHelper under the user name given at construction, and the
 * email-verification values are saved too when present. The starting Activity then hears back
 * through UserAuthLiteApiListener, from onPostExecute or onCancelled. It gets the raw reply and
 * six parsed strings, and any string parsing did not reach stays empty.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.UserAuthLiteApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.UserAuthLiteData;
import com.weltaren.model.UserData;
import com.weltaren.utilities.CheckValues;

import org.json.JSONObject;

public class UserAuthLiteApi extends AsyncTask<String, Integer, String> {

	private UserAuthLiteApiListener caller;
	private Context mContext;
	private DatabaseHelper db;
	private String mInstallationId = "";
	private String mUserName = "";

	private static final String TAG = "ApiMethods";
	private static final String LOG_TAG = "UserAuthLiteApi ";

	/**
	 * The Activity must implement UserAuthLiteApiListener, or the cast throws ClassCastException.
	 * Only a NullPointerException from building DatabaseHelper is caught here. In that case db
	 * stays null, so a BJ01 reply makes the insert throw, the catch in onPostExecute logs it, and
	 * the listener is still called.
	 */
	public UserAuthLiteApi(Activity context, String mInstallationId, String mUserName) {
		caller = (UserAuthLiteApiListener) context;
		mContext = context;
		this.mInstallationId = mInstallationId;
		this.mUserName = mUserName;
		Log_D("UserAuthLiteApi mInstallationId " + mInstallationId);
		try {
			db = new DatabaseHelper(mContext);
		} catch (NullPointerException ne) {
			Log_E("UserAuthLiteApi NullPointerException " + ne);
		}
	}

	public void Log_D(String error) {
		N21MobileAppInfo.N21Log_D(TAG, LOG_TAG + error);
	}

	public void Log_E(String error) {
		N21MobileAppInfo.N21Log_E(TAG, LOG_TAG + error);
	}

	@Override
	public void onProgressUpdate(Integer... values) {

	}

	@Override
	public void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		// The arguments passed to execute are never read. The URL comes from ApiConstants, and the
		// installation id is the only request input. Any exception leaves the result null, which
		// onPostExecute treats as no reply.
		String mResponse = null;
		MyHttpSecureConnection obj = new MyHttpSecureConnection(mContext);
		try {
			Log_E("doInBackground....... ");

			mResponse = obj.userAuthLite(ApiConstants.mainLiveURL
					+ ApiConstants.UserAuthLite, mInstallationId);
		} catch (Exception e) {
			Log_E("doInBackground Exception " + e);
		}
		return mResponse;
	}

	@Override
	protected void onCancelled(String result) {
		// Seven empty strings tell the listener the task ended without a reply, so a cancelled
		// task still reports back.
		caller.userAuthLiteApiResponse("", "", "", "", "", "", "");
	}

	@Override
	public void onPostExecute(String mResponse) {

		// Every field starts empty, so the callback gets strings, not null, for anything left
		// unparsed. For a reply of {"Status":"BJ02"}, the listener receives that reply, "BJ02" and
		// five empty strings.
		String status = "",pinLevelId="",membType="",memId="",dUplineIbo="";
		String requiresMasterSync="";
		try {
			Log_D("onPostExecute mResponse " + mResponse);
			// A null reply or the literal text IOException skips parsing, leaving every field
			// empty.
			if (mResponse != null && !mResponse.equalsIgnoreCase("IOException")) {
				JSONObject json = new JSONObject(mResponse);
				if (json.has("Status")) {
					status = json.getString("Status");
					Log_D("onPostExecute status "+status);
					if (status.equalsIgnoreCase("BJ01")) {
						Log_E("on userAuthLiteApi onPostExecute status=BJ01 called");
						String mCreditsBal = CheckValues.checkJson(json ,"CreditsBal");
						String mLastLoginDate = CheckValues.checkJson(json ,"LastLoginDate");
						requiresMasterSync = CheckValues.checkJson(json ,"RequiresMasterSync");
						memId = CheckValues.checkJson(json ,"MemId");
						membType = CheckValues.checkJson(json ,"MembType");
						String mambDiscountPercent = CheckValues.checkJson(json ,"MembDiscountPercent");
						String mMemGracePeriod = CheckValues.checkJson(json ,"MemGracePeriod");
						String mExpiryDate = CheckValues.checkJson(json ,"ExpiryDate");
						pinLevelId = CheckValues.checkJson(json ,"PinLevelId");
						dUplineIbo = CheckValues.checkJson(json ,"DUplineIBO");
						String mResetRegId = CheckValues.checkJson(json ,"ResetRegId");
						String mDateRegistered = CheckValues.checkJson(json ,"DateRegistered");

						Log_D("UserAuthLiteApi" +
								"\n mCreditsBal " + mCreditsBal +
								"\n mLastLoginDate " + mLastLoginDate +
								"\n mRequiresMasterSync " + requiresMasterSync +
								"\n mMemId " + memId +
								"\n mMemType " + membType +
								"\n mMembDiscountPercent " + mambDiscountPercent +
								"\n mMemGracePeriod " + mMemGracePeriod +
								"\n mExpiryDate " + mExpiryDate +
								"\n mPinLevelId " + pinLevelId +
								"\n mDUplineIBO " + dUplineIbo +
								"\n mResetRegId " + mResetRegId +
								"\n mUserName from db " + mUserName +
								"\n mDateRegistered" + mDateRegistered);

						// The save happens before the email fields are read, so a failure reading
						// those still leaves this row written.
						db.insertUpdateUserAuthLiteData(new UserAuthLiteData(mCreditsBal ,mLastLoginDate
								,requiresMasterSync ,memId,membType,mambDiscountPercent
								,mMemGracePeriod ,mExpiryDate,pinLevelId,dUplineIbo,mResetRegId,mDateRegistered),mUserName);

						// Each email field is written as its own key/value row only when the reply
						// contains it. A missing field writes nothing.
						if (json.has("EmailVerSkipDate")) {
							String mEmailVerSkipDate = json.getString("EmailVerSkipDate");
							Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerSkipDate);
							db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VER_SKIP_DATE, mEmailVerSkipDate));
						}

						if (json.has("EmailVerified")) {
							String mEmailVerified = json.getString("EmailVerified");
							Log_D("userAuthCheck mEmailVerSkipDate " + mEmailVerified);
							db.InsertUpdateUserData(new UserData(AppConstants.COL_VALUE_EMAIL_VERIFIED, mEmailVerified));
						}

					} else if (status.equalsIgnoreCase("BJ02") || status.equalsIgnoreCase("BJ03")
							|| status.equalsIgnoreCase("BJ04") || status.equalsIgnoreCase("BJ05")
							|| status.equalsIgnoreCase("BJ06")) {
						// other statuses are passed on unchanged
					}
				}
			}
		} catch (Exception e) {
			Log_E("onPostExecute Exception " + e);
		}
		// This call runs even after a caught exception, so fields parsed before the failure are
		// passed on and later ones stay empty.
		caller.userAuthLiteApiResponse(mResponse, status,memId,membType,pinLevelId,dUplineIbo,requiresMasterSync);
	}
}
