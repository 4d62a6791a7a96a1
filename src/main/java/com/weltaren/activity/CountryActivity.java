/*
 * Shows a list of countries fetched from a remote API, then saves the picked country and its
 * default language before moving on to LoginActivity. onCreate loads the saved language and
 * country from DatabaseHelper and applies the language as the locale. If a network is present, it
 * then shows a blocking progress dialog and calls getCountryList. A worker thread fetches the JSON
 * and hands it to a main-looper Handler, which builds CountryLang entries, sorts them by name,
 * puts the "AX" entry first and binds CountryLangAdapter. A row tap stores the selection through
 * updateCountryId and then calls callLoginScreen, which closes this screen.
 */
package com.weltaren.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.R;
import com.weltaren.constants.ApiConstants;
import com.weltaren.constants.AppConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.CountryLang;
import com.weltaren.model.Profile;
import com.weltaren.model.UserData;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain Activity whose fields hold its views, the progress dialog and the country values read
 * from the database in onCreate.
 */
public class CountryActivity extends Activity {
	private static final String TAG = "N21Mobile";
	/**
	 * Log_D and Log_E prefix every message with this, and both log under TAG.
	 */
	private static final String LOGTAG = "CountryActivity ";

    RelativeLayout rootLayout;
	ListView countryListView;
	Toolbar toolbar;
	TextView toolbarTitle;
	TextView privacyPolicyView;
	/**
	 * Created by showProgressDialog and dismissed by the main-thread handler in getCountryList, on
	 * both its normal and exception paths.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Shared by the reads in onCreate and the writes in getCountryList and updateCountryId.
	 */
	DatabaseHelper databaseHelper;
    CountryActivity.CountryLangAdapter adapter;

	/**
	 * The previously saved selection, loaded in onCreate; countryCode is matched against the
	 * fetched list to restore the toolbar title and the highlighted row.
	 */
	String countryCode = "";
	String countryName = "";
	String countryId = "";
	String installationId = "";
    /**
     * Set to 1 once the toolbar title has been restored from countryCode, so a later handler run
     * does not overwrite it.
     */
    int countrySelectedFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		databaseHelper = new DatabaseHelper(getApplicationContext());
		UserData LangCodeUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_LANGUAGE_CODE);
		UserData countryCodeUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_CODE);
		UserData countryNameUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_NAME);
		UserData countryIdUserData = databaseHelper.getUserData(AppConstants.COL_VALUE_COUNTRY_ID);
		Profile profileData = databaseHelper.getProfile();
		// Every read is done before closeDB, and the values are then taken from the returned
		// UserData and Profile objects.
		databaseHelper.closeDB();
		String LanguageCode = LangCodeUserData.getValue();
		countryCode = countryCodeUserData.getValue();
		countryName = countryNameUserData.getValue();
		countryId = countryIdUserData.getValue();
		installationId = profileData.getInstallationId();
		Log_D("onCreate mLanguageCode " + LanguageCode + " mCountryCode " + countryCode + " mCountryName " + countryName + " mCountryId " + countryId + " mInstallationID " + installationId );
		// set locale
		String NewLanguageCode = N21MobileAppInfo.getNewLangCode(LanguageCode);
		Log_D("onCreate mNewLanguageCode " + NewLanguageCode);
		// The locale is replaced before setContentView, so the inflated layout and the getString
		// calls below use the stored language; a null or empty mapped code leaves the current
		// locale in place.
		if ((NewLanguageCode != null) && (!NewLanguageCode.equalsIgnoreCase(""))) {
			Locale locale = new Locale(NewLanguageCode);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} else {
			Log_E("onCreate mNewLanguageCode is null");
		}
		setContentView(R.layout.activity_country);

		rootLayout  = (RelativeLayout) findViewById(R.id.activity_country);
		countryListView = (ListView) findViewById(R.id.country_listview);
		toolbar = (Toolbar) findViewById(R.id.country_toolbar);
		toolbarTitle = (TextView) findViewById(R.id.country_toolbar_title);
		privacyPolicyView =  (TextView) findViewById(R.id.country_privacy_policy);
		// This title may later be replaced by the restored country name in getCountryList, or by
		// the tapped country's name.
		toolbarTitle.setText(getResources().getString(R.string.select_country));

		// Opens the privacy policy address in whatever app handles ACTION_VIEW for it.
		privacyPolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri webpage = Uri.parse(ApiConstants.privacyPolicyURL);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(webIntent);
			}
		});

		//check network availability
		if(!isOnline()) {
			// Without a network the screen shows a toast and closes at once, so no progress dialog
			// or request is started.
			DisplayToast(getResources().getString(R.string.check_internet));
			finish();
		} else {
			// The dialog is shown before the request starts, so it covers the list until the
			// handler dismisses it.
			showProgressDialog();
			//get country list from API
			getCountryList();
		}

	} //end of onCreate

	@Override
	protected void onResume() {
		super.onResume();
		Log_D("onResume ");
		// The version check runs on each resume, but only when a network is reported.
		if (isOnline()) {
			N21MobileAppInfo.checkLastVersionCheck(CountryActivity.this);
		}

	}

	/**
	 * Runs the request off the main thread and parses the reply on it. The worker thread posts the
	 * raw response string, or null if the call threw, as message 1 to a Handler bound to the main
	 * Looper. Because of that, every list and view update in handleMessage runs on the UI thread.
	 */
	private void getCountryList() {
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String msgString = (String)msg.obj;
				try {
					Log_D("getCountryList msgString " + msgString);
					// Holds CountryLang objects that are read back with casts. The "AX" entry is
					// kept out of this list in AXCountryLang so it can be placed first after
					// sorting. AXCountryLang starts as an empty CountryLang, so row 0 is filled
					// even when the reply holds no "AX" entry.
					List listCountry = new ArrayList();
					CountryLang AXCountryLang = new CountryLang();
					// A reply equal to "IOException" only shows the timeout toast, and no adapter
					// is set.
					if (msgString.equalsIgnoreCase("IOException")) {
						DisplayToast(getResources().getString(R.string.internet_timeout));
					} else {
						JSONObject jsonObj = new JSONObject(msgString);
						if (jsonObj.has("Status")) {
							String status = jsonObj.getString("Status");
							Log_D("getCountryList status " + status);
							// Only status "AV01" fills listCountry. Every other status shows
							// api_unexpected_error with the status put in place of {{XXXX}}, and
							// the list stays empty.
							if (status.equalsIgnoreCase("AV01")) {
								//success
								JSONArray countryListJSON = jsonObj.getJSONArray("CountryList");
								// Each element must carry DefaultLangCode, CCode, CName and
								// LangCodes. getString throws on a missing key, which jumps to the
								// outer catch and leaves the adapter unset.
								for (int i=0; i<countryListJSON.length(); i++) {
									JSONObject countryObj = countryListJSON.getJSONObject(i);
									String DefaultLangCode = countryObj.getString("DefaultLangCode");
									String CCode = countryObj.getString("CCode");
									String CName = countryObj.getString("CName");
									String LangCodes = countryObj.getString("LangCodes");
									CountryLang countryLang = new CountryLang(DefaultLangCode, CCode, CName, LangCodes);
									// Codes are compared ignoring case, so "ax" is also held
									// aside.
									if (!CCode.equalsIgnoreCase("AX")) {
										listCountry.add(countryLang);
									} else {
										AXCountryLang = new CountryLang(DefaultLangCode, CCode, CName, LangCodes);
									}
								}
								Log_D("getCountryList listCountry size " + listCountry.size());
							} else if (status.equalsIgnoreCase("AV02")) {
								final String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errorMessage);
							} else {
								//The error code {{XXXX}} is unexpected
								final String errorMessage = getResources().getString(R.string.api_unexpected_error).replace("{{XXXX}}", status);
								DisplayToast(errorMessage);
								//common error
								UserData userData = new UserData(AppConstants.COL_VALUE_IN_APP_UPDATE_LAST_CHECK_DATE, "");
								databaseHelper.InsertUpdateUserData(userData);
							}
						}

						// The sort runs even after a failed status, on an empty list. An
						// IllegalArgumentException from the comparator is logged, and the list is
						// used in whatever order the sort left it.
						try {
							Collections.sort(listCountry, new SortByCountryName());
						} catch (IllegalArgumentException ex) {
							Log_E("updateSpeakerAdapter SortByTitleML title sort IllegalArgumentException " + ex);
						}
						// Inserted after sorting, so the held-aside entry is row 0 whatever its
						// name. Example: with Deutschland, Belgien and the "AX" entry returned,
						// the rows become the AX entry, Belgien, Deutschland.
						listCountry.add(0, AXCountryLang);
						// Country codes in the same order as listCountry, so an index found here
						// with indexOf is also the row index in listCountry and in the adapter.
						ArrayList arrCountryCodeListTemp = new ArrayList();
						for (int i = 0; i < listCountry.size(); i++) {
							CountryLang countryLang = (CountryLang) listCountry.get(i);
							arrCountryCodeListTemp.add(countryLang.getCountryCode());
						}
						String mCountryCodeTemp = countryCode;
						if (mCountryCodeTemp != "") {
							//Country already selected. so set back text in Toolbar
							int country = arrCountryCodeListTemp.indexOf(mCountryCodeTemp);
							Log_D("getCountryList country temp " + country + " " + arrCountryCodeListTemp.size() + " " + countryCode);
							if ((countrySelectedFlag == 0) && (country != -1)) {
								CountryLang countryLang = (CountryLang)listCountry.get(country);
								String countryLangValue = countryLang.getCountryName();
								Log_D("getCountryList countryLangValue " + countryLangValue);
								toolbarTitle.setText(countryLangValue);
								Log_E("getCountryList present in temp list " + country);
								countrySelectedFlag = 1;
							}
						}
						//country list
						adapter = new CountryActivity.CountryLangAdapter(CountryActivity.this, listCountry, countryCode, arrCountryCodeListTemp);
						countryListView.setAdapter(adapter);
					}
					// Dismissal comes after the adapter is bound. The catch dismisses too, so a
					// parse failure does not leave the non-cancelable dialog on screen.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					Log_E("getCountryList Exception " + e);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				MyHttpSecureConnection myHttpSecureConnection = new MyHttpSecureConnection(getApplicationContext());
				String response = null;
				// A failed request is only logged, and response stays null.
				try {
					response = myHttpSecureConnection.countriesDet(ApiConstants.mainLiveURL + ApiConstants.CountriesDet);
				} catch (Exception e) {
					Log_E("getCountryList Exception " + e);
				}
				// The message is sent whether or not the request succeeded, so handleMessage, and
				// with it the dialog dismissal, runs once per getCountryList call.
				Message msg = handler.obtainMessage(1, response);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Orders entries by country name with case ignored. Both names are upper-cased, then
	 * NFD-normalized, which splits an accented letter into its base letter plus a combining mark.
	 * Example: "ÖSTERREICH" becomes "O" + U+0308 + "STERREICH", so it sorts below "POLEN" because
	 * 'O' < 'P'. Without normalization, Ö (U+00D6) is above 'P' (U+0050) and would sort after it.
	 */
	class SortByCountryName implements Comparator<CountryLang> {
		@Override
		public int compare(CountryLang left, CountryLang right) {
			String leftC = "";
			String rightC = "";
			try {
				leftC = left.getCountryName().toUpperCase();
				rightC = right.getCountryName().toUpperCase();
				leftC = Normalizer.normalize(leftC, Normalizer.Form.NFD);
				rightC = Normalizer.normalize(rightC, Normalizer.Form.NFD);
			} catch (Exception ex) {
				// If a name getter throws, whatever strings were already set are compared. If the
				// left getter fails, both stay "" and the pair compares equal.
				Log_D("SortByCountryName Exception " + ex);
			}
			return leftC.compareTo(rightC);
		}
	}

	private void showProgressDialog() {
		// The dialog uses MyAlertDialogStyle, and cancelling by back press or outside touch is
		// disabled, so the list cannot be used before it loads.
		progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Draws the row at selectedPosition with blue text, a check image and a blue rounded inner
	 * border. Other rows only have their tick and inner background cleared, so their grey text
	 * relies on getView setting it before this call.
	 */
	public void updateText(int position, int selectedPosition, TextView textView, ImageView imageView, RelativeLayout row_country_relay_inner, String mCountryCodeAll) {
		if (position == selectedPosition) {
			textView.setTextColor(getResources().getColor(R.color.text_blue));
			imageView.setImageResource(R.drawable.check);
			row_country_relay_inner.setBackgroundResource(R.drawable.round_border_transparent_blue);
		} else {
			imageView.setImageResource(android.R.color.transparent);
			row_country_relay_inner.setBackgroundResource(android.R.color.transparent);
		}
	}

	/**
	 * Any exception from building or showing the toast is caught and ignored, so the caller, such
	 * as the network handler, carries on.
	 */
	public void DisplayToast(String Message) {
		try {
			Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
		}
	}

	public void Log_D(String debugStr) {
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG + debugStr);
	}

	public void Log_E(String errorStr) {
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG + errorStr);
	}


	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Binds the CountryLang list to row_country rows. The selected code is held in mCountryCode,
	 * and the highlighted row is worked out from it on every getView call. Changing mCountryCode
	 * and then calling notifyDataSetChanged therefore moves the highlight.
	 */
	private class CountryLangAdapter extends BaseAdapter {
		Context context;
		List countries = new ArrayList();
		private LayoutInflater inflater=null;
		/**
		 * A value of -1 means no row is highlighted; getView recomputes it from mCountryCode and
		 * arrCountryCodeListTemp.
		 */
		private int selectedPosition = -1;
		private String mCountryCode = "";
		private String mCountryIdAll = "";
		/**
		 * Must keep the same order as countries, because an index in it is used as a row position.
		 */
		private ArrayList<String> arrCountryCodeListTemp = new ArrayList<>();

		public CountryLangAdapter(Context ctxt, List countries, String mCountryCode1, ArrayList<String> arrCountryCodeListTemp1) {
			//initialisation
			inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			context = ctxt;
			this.countries = countries;
			mCountryCode = mCountryCode1;
			arrCountryCodeListTemp = arrCountryCodeListTemp1;
		}

		@Override
		public int getCount() {
			return countries.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each view state set below is first reset to a default before
			// the per-row values are applied.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_country, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.row_country_textView);
			ImageView countryImage = (ImageView) convertView.findViewById(R.id.row_country_imageView_country);
			ImageView tickImage = (ImageView) convertView.findViewById(R.id.row_country_imageView_tick);
			RelativeLayout row_country_relay = (RelativeLayout) convertView.findViewById(R.id.row_country_relay);
			RelativeLayout row_country_relay_inner = (RelativeLayout) convertView.findViewById(R.id.row_country_relay_inner);
			tickImage.setImageResource(android.R.color.transparent);

			textView.setText(((CountryLang)countries.get(position)).getCountryName());
			mCountryIdAll = ((CountryLang)countries.get(position)).getCountryName();
			Log_D("getView mCountryCode " + mCountryCode + " mCountryIdAll " + mCountryIdAll);
			//reset default the value after the click
			textView.setTextColor(getResources().getColor(R.color.text_grey));
			textView.setTypeface(null, Typeface.NORMAL);
			row_country_relay.setBackgroundResource(android.R.color.transparent);
			// Each row starts with the flag_ax image hidden. Only codes matched by the switch
			// below show a flag, so an unmatched code leaves the flag slot empty.
			countryImage.setImageResource(R.drawable.flag_ax);
			countryImage.setVisibility(View.INVISIBLE);
			String mCountryCodeInner = mCountryCode;
			if (mCountryCodeInner != "") {
				//Country already selected. so set bold for that
				selectedPosition = arrCountryCodeListTemp.indexOf(mCountryCodeInner);
				Log_D("getView country temp " + selectedPosition + " " + countries.size() + " " + mCountryCode);
			} else {
				Log_D("getView country temp position default value" + selectedPosition);
			}
			//update text color
			updateText(position, selectedPosition, textView, tickImage, row_country_relay_inner, mCountryIdAll);
			// Matching here is exact and case-sensitive, unlike the ignore-case "AX" check used
			// when the list was built; a code with no case keeps the hidden image.
			switch (((CountryLang)countries.get(position)).getCountryCode()) {
				case "AT":
					countryImage.setImageResource(R.drawable.flag_au);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "AU":
					countryImage.setImageResource(R.drawable.flag_aus);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "AX":
					countryImage.setImageResource(R.drawable.flag_ax);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "BE":
					countryImage.setImageResource(R.drawable.flag_be);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "BG":
					countryImage.setImageResource(R.drawable.flag_bg);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "BN":
					countryImage.setImageResource(R.drawable.flag_bn);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "BW":
					countryImage.setImageResource(R.drawable.flag_bw);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "CA":
					countryImage.setImageResource(R.drawable.flag_ca);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "CH":
					countryImage.setImageResource(R.drawable.flag_ch);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "CN":
					countryImage.setImageResource(R.drawable.flag_cn);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "CZ":
					countryImage.setImageResource(R.drawable.flag_cz);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "DE":
					countryImage.setImageResource(R.drawable.flag_de);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "DK":
					countryImage.setImageResource(R.drawable.flag_dk);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "EE":
					countryImage.setImageResource(R.drawable.flag_ee);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "ES":
					countryImage.setImageResource(R.drawable.flag_es);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "FI":
					countryImage.setImageResource(R.drawable.flag_fi);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "GR":
					countryImage.setImageResource(R.drawable.flag_gr);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "HK":
					countryImage.setImageResource(R.drawable.flag_hk);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "HR":
					countryImage.setImageResource(R.drawable.flag_hr);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "HU":
					countryImage.setImageResource(R.drawable.flag_hu);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "ID":
					countryImage.setImageResource(R.drawable.flag_id);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "IN":
					countryImage.setImageResource(R.drawable.flag_in);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "IT":
					countryImage.setImageResource(R.drawable.flag_it);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "KR":
					countryImage.setImageResource(R.drawable.flag_kr);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "KZ":
					countryImage.setImageResource(R.drawable.flag_kz);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "LT":
					countryImage.setImageResource(R.drawable.flag_lt);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "LV":
					countryImage.setImageResource(R.drawable.flag_lv);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "MY":
					countryImage.setImageResource(R.drawable.flag_my);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "NA":
					countryImage.setImageResource(R.drawable.flag_na);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "NL":
					countryImage.setImageResource(R.drawable.flag_nl);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "NO":
					countryImage.setImageResource(R.drawable.flag_no);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "NZ":
					countryImage.setImageResource(R.drawable.flag_nz);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "PH":
					countryImage.setImageResource(R.drawable.flag_ph);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "PL":
					countryImage.setImageResource(R.drawable.flag_pl);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "RO":
					countryImage.setImageResource(R.drawable.flag_ro);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "RU":
					countryImage.setImageResource(R.drawable.flag_ru);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "SE":
					countryImage.setImageResource(R.drawable.flag_se);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "SG":
					countryImage.setImageResource(R.drawable.flag_sg);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "SI":
					countryImage.setImageResource(R.drawable.flag_si);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "SK":
					countryImage.setImageResource(R.drawable.flag_sk);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "TH":
					countryImage.setImageResource(R.drawable.flag_th);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "TR":
					countryImage.setImageResource(R.drawable.flag_tr);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "UA":
					countryImage.setImageResource(R.drawable.flag_ua);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "UK":
					countryImage.setImageResource(R.drawable.flag_uk);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "US":
					countryImage.setImageResource(R.drawable.flag_us);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "VN":
					countryImage.setImageResource(R.drawable.flag_vn);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "ZA":
					countryImage.setImageResource(R.drawable.flag_za);
					countryImage.setVisibility(View.VISIBLE);
					break;
				case "ZU":
					countryImage.setImageResource(R.drawable.flag_zu);
					countryImage.setVisibility(View.VISIBLE);
					break;
			}
			//row click
			row_country_relay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mCountryCodeTemp = ((CountryLang)countries.get(position)).getCountryCode();
					Log_D("getView onclick mCountryCodeTemp " + mCountryCodeTemp + " at position " + position);
					getCountryActivity().toolbarTitle.setText(((CountryLang)countries.get(position)).getCountryName());
					//update the code
					mCountryCode = "" + ((CountryLang)countries.get(position)).getCountryCode();
					// The selection is saved before callLoginScreen finishes this activity.
					getCountryActivity().updateCountryId((CountryLang)countries.get(position), context);
					Log_D("getView onclick selected at position " + position + " listV count " +  countryListView.getAdapter().getCount() + " updated mCountryCodeTemp " + mCountryCodeTemp);
					notifyDataSetChanged();
					//call the LoginActivity
					getCountryActivity().callLoginScreen(((CountryLang)countries.get(position)).getLanguageCodes());
				}
			});
			return convertView;
		}

		/**
		 * Gives the anonymous click listener a reference to the enclosing activity, for its
		 * private methods and toolbarTitle.
		 */
		final CountryActivity getCountryActivity() {
			return CountryActivity.this;
		}
	}

	/**
	 * Starts LoginActivity with Dialog set to false, an empty WebsiteURL and the tapped country's
	 * language codes string. It then finishes this activity, so going back does not return to the
	 * picker.
	 */
	private void callLoginScreen(String languageCodes) {
		Log_D("callLoginScreen ");
		//call the LoginActivity
		Bundle bundle = new Bundle();
		bundle.putBoolean("Dialog", false);
		bundle.putString("WebsiteURL", "");
		bundle.putString("languageCodes", languageCodes);
		Intent newIntent = new Intent(CountryActivity.this, LoginActivity.class);
		newIntent.putExtras(bundle);
		startActivity(newIntent);
		finish();
	}

	/**
	 * Saves the tapped country as six UserData entries: its code, its name, its default language
	 * code, that language's display name, the language codes string, and a combined ID of the
	 * language code, a hyphen and the country code. Example: default language "de" and code "AT"
	 * store the ID "de-AT".
	 */
	private void updateCountryId(CountryLang countryLang, Context ctxt) {
		String mCountryCodeTemp = countryLang.getCountryCode();
		String mDefaultLang = countryLang.getDefaultLanguageCode();
		String mCountryName = countryLang.getCountryName();
		Log_E("updateCountryId mCountryCodeTemp " + mCountryCodeTemp + " mDefaultLanguageCode " + mDefaultLang);
		UserData countryUserData = new UserData(AppConstants.COL_VALUE_COUNTRY_CODE, mCountryCodeTemp);
		databaseHelper.InsertUpdateUserData(countryUserData);
		countryUserData = new UserData(AppConstants.COL_VALUE_COUNTRY_NAME, mCountryName);
		databaseHelper.InsertUpdateUserData(countryUserData);
		// get default Language Name
		mDefaultLang = N21MobileAppInfo.getLanguageNameByCode(countryLang.getDefaultLanguageCode(), ctxt);
		countryUserData = new UserData(AppConstants.COL_VALUE_LANGUAGE_CODE, countryLang.getDefaultLanguageCode());
		databaseHelper.InsertUpdateUserData(countryUserData);
		countryUserData = new UserData(AppConstants.COL_VALUE_LANGUAGE_NAME, mDefaultLang);
		databaseHelper.InsertUpdateUserData(countryUserData);
		countryUserData = new UserData(AppConstants.COL_VALUE_LANGUAGE_CODES, countryLang.getLanguageCodes());
		databaseHelper.InsertUpdateUserData(countryUserData);
		countryUserData = new UserData(AppConstants.COL_VALUE_COUNTRY_ID, countryLang.getDefaultLanguageCode() + "-" + mCountryCodeTemp);
		databaseHelper.InsertUpdateUserData(countryUserData);

		Log_E("updateCountryId mDefaultLang " + mDefaultLang + " getLanguageCodes " +  countryLang.getLanguageCodes());
	}

}
