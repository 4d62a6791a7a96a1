/*
 * Fetches media pack details from the server on a background thread, then on the UI thread saves
 * each pack and its items to the local database and notifies the calling activity. doInBackground
 * sends the installation id, language code and pack ids through MyHttpSecureConnection.
 * onPostExecute parses the JSON reply, and only when Status is AM01 does it walk MPMast, writing
 * each item, the item's subtitles and then the pack itself. AsyncTask runs either onPostExecute or
 * onCancelled, so the listener is told exactly once per run.
 */
package com.weltaren.apimethods;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.apimethods.listeners.MPDetailsApiListener;
import com.weltaren.constants.ApiConstants;
import com.weltaren.downloader.DownloadConstants;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.http.MyHttpSecureConnection;
import com.weltaren.model.MediaItem;
import com.weltaren.model.MediaPack;
import com.weltaren.model.SubTitles;
import com.weltaren.utilities.CheckValues;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPDetailsApi extends AsyncTask<String, Integer, String>
{
	private static final String TAG = "ApiMethods";
	private static final String LOGTAG = "MPDetailsApi ";
	MPDetailsApiListener listener;
	Context context; 
	DatabaseHelper dbHelper;
	String installationId = "";
	String langCode = "";
	String mpIds = ""; 

	public MPDetailsApi(Activity activity, String mInstallationId, String mLangCode, String mMpIds)
	{
		// The activity must implement MPDetailsApiListener, or this cast throws ClassCastException
		// and the task is never built.
		listener = (MPDetailsApiListener) activity;
		context = activity;
		
		installationId = mInstallationId;
		langCode = mLangCode;
		mpIds = mMpIds;
		
		Log_D("MPDetailsApi mInstallationId "+ installationId+" mLangCode "+ langCode+" mMpIds "+ mpIds);
		
		try

		{
			// If this throws NullPointerException, dbHelper stays null. The first database call in
			// onPostExecute then throws, that catch handles it, and the listener still receives
			// the raw reply.
			dbHelper = new DatabaseHelper(context);  
		}
		
		catch(NullPointerException e)
		{
			Log_E("MPDetailsApi NullPointerException "+ e);
		}
	}

	public void Log_D(String sMessage) 
	{
		N21MobileAppInfo.N21Log_D(TAG, LOGTAG+sMessage);
	}
	public void Log_E(String sMessage) 
	{
		N21MobileAppInfo.N21Log_E(TAG, LOGTAG+sMessage);
	}

	@Override
	public void onPreExecute() 
	{
	}

	@Override
	protected String doInBackground(String... arg0)
	{
		String response = null;
		MyHttpSecureConnection client;	
		client = new MyHttpSecureConnection(context);
		try 
		{
			Log_E("doInBackground....... ");
			// Any exception here leaves response null, and onPostExecute treats null as a reply
			// with nothing to parse.
			response = client.mpDetails(ApiConstants.mainLiveURL+ ApiConstants.MPDetails, installationId, langCode, mpIds);
		}
		catch (Exception e)
		{
			Log_E("doInBackground Exception "+ e);
		}
		return response;
	}

	@Override
	protected void onCancelled(String resultResponse) 
	{
		// A cancelled run reports with an empty status, so the listener can tell it apart from a
		// parsed reply.
		listener.onMPDetailsResponse(resultResponse, "");
	}

	@Override
	public void onProgressUpdate(Integer... progress) 
	{
	}

	@Override
	public void onPostExecute(String resultResponse) 
	{
		String status = "";
		try
		{
			Log_D("onPostExecute mResponse "+ resultResponse);
			// A null reply, or the text IOException in any case, skips all parsing. Status then
			// stays empty for the listener.
			if(resultResponse != null && !resultResponse.equalsIgnoreCase("IOException"))
			{
				JSONObject jsonObj = new JSONObject(resultResponse);
				if(jsonObj.has("Status"))
				{
					status = jsonObj.getString("Status");
					Log_D("onPostExecute status "+ status);
					
					// Only AM01 stores data. The other listed codes, and any unlisted code, store
					// nothing but still reach the listener with their status.
					if(status.equalsIgnoreCase("AM01"))
					{
						JSONArray JsonArray = jsonObj.getJSONArray("MPMast");
						for(int i=0;i<JsonArray.length();i++)
						{
							JSONObject jsonObj1 = JsonArray.getJSONObject(i);
							JSONArray JsonArray1 = jsonObj1.getJSONArray("PackItems");
							String mPackType = jsonObj1.getString("PackType");
							String mCrAmt = jsonObj1.getString("CrAmt");
							// The comparison is on text. PackType "on" with CrAmt "0" gives "Y",
							// but "BO" with CrAmt "0.00" stays "N", as does any other pack type.
							String mpFreeTag = "N";
							if(CheckValues.checkNull(mPackType)&&CheckValues.checkNull(mCrAmt))
							{
								if((mPackType.equalsIgnoreCase("ON")||(mPackType.equalsIgnoreCase("BO"))))
								{
									if(mCrAmt.equalsIgnoreCase("0"))
									{
										mpFreeTag = "Y";		
									}
								}
							}
							
							String mPackItems = "";
					
							for(int m=0;m<JsonArray1.length();m++)
							{
								JSONObject jsonObj2 = JsonArray1.getJSONObject(m);
								String mItemDesc = "";
								String mMsLicensed = "";	
								String mMsExpire = "";
								String mBoughtDate = "";
								String mMsAcquiredDate = "";
								String mMsLicenseType = "";
								String mMsLastShareDate = "";
								String mMsShareCount = "";
								String mSortPriority = "";
								// For an item already in the database, the locally held fields are
								// carried over: description, license state, expiry, bought and
								// acquired dates, license type, share data and sort priority. This
								// stops the update from blanking them. A new item gets empty
								// strings for these fields.
								if(dbHelper.checkMediaItemById(jsonObj2.getString("ItemId")))
								{
									MediaItem mediaItem = dbHelper.getMediaItemById(jsonObj2.getString("ItemId"));
									mItemDesc = mediaItem.getItemDesc();
									mMsLicensed = mediaItem.getMsLicensed();
									mMsExpire = mediaItem.getMsExpiryDate();
									mBoughtDate = mediaItem.getBoughtDate();
									mMsAcquiredDate = mediaItem.getMsAcquiredDate();
									mMsLicenseType = mediaItem.getMsLicenseType();
									mMsLastShareDate = mediaItem.getMsLastShareDate();
									mMsShareCount = mediaItem.getMsShareCount();
									mSortPriority = mediaItem.getSortPriority();
								}
								
								// Each required key is read with getString, which throws if the
								// key is missing. That ends parsing of every remaining item and
								// pack, while rows already written stay. Optional keys go through
								// CheckValues.checkJson instead.
								MediaItem item = new MediaItem(jsonObj2.getString("LastUploaded"), jsonObj2.getString("Bought"),
										jsonObj2.getString("MediaSKU"), jsonObj2.getString("Duration"), mSortPriority, 
										jsonObj2.getString("MediaKey"), jsonObj2.getString("DateCreated"), jsonObj2.getString("LastFileUpdated"),
										jsonObj2.getString("LastUpdated"), jsonObj2.getString("ItemId"), jsonObj2.getString("MediaCatId"), 
										jsonObj2.getString("ItemTitle"), jsonObj2.getString("FileType"), jsonObj2.getString("credits"),
										mItemDesc, jsonObj2.getString("IsActive"), jsonObj2.getString("FileExt"),
										jsonObj2.getString("MSCredits"), jsonObj2.getString("MSEnabled"), mMsLicensed, mMsExpire,
										jsonObj2.getString("MediaUUID"), jsonObj2.getString("BioId"), jsonObj2.getString("BioName"), 
										jsonObj2.getString("MLImgUrl"), mBoughtDate, mMsAcquiredDate, "MP",
										jsonObj2.getString("MLEnabled"), jsonObj2.getString("MPItemSortNum"),
										CheckValues.checkJson(jsonObj2, "MLPaymentMode"), CheckValues.checkJson(jsonObj2, "MSPaymentMode"),
										CheckValues.checkJson(jsonObj2, "MSType"), mMsLicenseType, CheckValues.checkJson(jsonObj2, "MLDigiDiscount")
										, CheckValues.checkJson(jsonObj2, "MSDigiDiscount"),CheckValues.checkJson(jsonObj2, "MLPriceBeforeDiscount"),
										CheckValues.checkJson(jsonObj2, "MSPriceBeforeDiscount"),mMsLastShareDate,mMsShareCount,"",
										CheckValues.checkJson(jsonObj2, "MSFrequency"),CheckValues.checkJson(jsonObj2, "SMSRecurTime"),
										CheckValues.checkJson(jsonObj2, "SMSRecurWeekDays"),CheckValues.checkJson(jsonObj2, "RecentlyAdded"),
										CheckValues.checkJson(jsonObj2, "AvailableMem"),CheckValues.checkJson(jsonObj2,  "EmbeddedLogo"));
								item.setmMpFreeTag(mpFreeTag);
								
								// Writes the item before its id is added to the pack's list, so
								// every listed id has a stored row.
								long insertRow = dbHelper.InsertUpdateMediaItemMP(item);

								// Builds a comma-separated id list in reply order. For example,
								// items 12 then 15 give "12,15".
								if(mPackItems.equalsIgnoreCase(""))
								{
									mPackItems = jsonObj2.getString("ItemId");
								}
								else 
								{
									mPackItems = mPackItems+","+jsonObj2.getString("ItemId");
								}
								
								Log_D("onPostExecute m "+m+" insertRow "+ insertRow+" mItemTitle "+ jsonObj2.getString("ItemTitle")+" ItemId "+ jsonObj2.getString("ItemId")+" credits "+ jsonObj2.getString("credits")+" mPackItems "+ mPackItems +" MPItemSortNum "+ jsonObj2.getString("MPItemSortNum")+" MLDigiDiscount "+ CheckValues.checkJson(jsonObj2, "MLDigiDiscount")+" MSDigiDiscount "+ CheckValues.checkJson(jsonObj2, "MSDigiDiscount"));
								
								JSONArray mJsonSubTitlesArr = CheckValues.checkJsonArray(jsonObj2, "SubTitles");
								if(mJsonSubTitlesArr != null)
								{
									Log_D("onPostExecute mJsonSubTitlesArr "+ mJsonSubTitlesArr.toString());
									// Old subtitles for the item are deleted before the new ones
									// are inserted, so repeated runs do not pile up duplicates.
									// When the reply has no SubTitles array, the stored subtitles
									// are left as they are.
									dbHelper.deleteMultipleOldSubTitlesById(jsonObj2.getString("ItemId"));
									for(int l=0;l<mJsonSubTitlesArr.length();l++)
									{
										JSONObject jsonObj3 = mJsonSubTitlesArr.getJSONObject(l);
										
										String mLabel = CheckValues.checkJson(jsonObj3, "Label");
										String mPath = CheckValues.checkJson(jsonObj3, "Path");
										String mTrackLangCode = CheckValues.checkJson(jsonObj3, "TrackLangCode");
										
										Log_D("onPostExecute mItemId "+ jsonObj2.getString("ItemId")+" mItemTitle "+ jsonObj2.getString("ItemTitle")+" mLabel "+mLabel+" mPath "+ mPath);
										// Each subtitle is stored under the media library download
										// category, keyed by the item id.
										dbHelper.InsertSubTitles(new SubTitles(jsonObj2.getString("ItemId"), mLabel, mPath, DownloadConstants.DownCategory_MediaLib,mTrackLangCode));
									}
								}
								else
								{
									Log_D("onPostExecute mJsonSubTitlesArr "+ mJsonSubTitlesArr);
								}
							} 
							String mMpBoughtDate = "";
							// The pack's locally recorded bought date is kept in the same way as
							// the item fields. A new pack gets an empty one.
							if(dbHelper.checkMediaPackById(jsonObj1.getString("MPackId")))
							{
								mMpBoughtDate = dbHelper.getMediaPackById(jsonObj1.getString("MPackId")).getMpBoughtDate();
							}
							// The pack is written after its inner loop finishes, so mPackItems
							// holds the ids of all its items.
							long insertRow2 = dbHelper.InsertUpdateMediaPack(new MediaPack(jsonObj1.getString("MPackId"), jsonObj1.getString("PayMode")
									, jsonObj1.getString("DateCreated"), jsonObj1.getString("LastUpdated"), jsonObj1.getString("MPImgUrl")
									, jsonObj1.getString("MPSKU"), jsonObj1.getString("CrAmt"), jsonObj1.getString("MPTitle")
									, jsonObj1.getString("MPDesc"), jsonObj1.getString("PackType"), jsonObj1.getString("Bought")
									, mMpBoughtDate, mPackItems, jsonObj1.getString("MediaPackSortNum")
									, CheckValues.checkJson(jsonObj1, "MPDigiDiscount"), CheckValues.checkJson(jsonObj1, "MPPriceBeforeDiscount")
									, "", CheckValues.checkJson(jsonObj1, "QualDiscount")
									, CheckValues.checkJson(jsonObj1, "MPLicExpiry"), CheckValues.checkJson(jsonObj1, "QualEndDate")
									, CheckValues.checkJson(jsonObj1, "MPLicType")));
							
							Log_E("onPostExecute i "+i+" insertRow2 "+ insertRow2+" mMPTitle "+ jsonObj1.getString("MPTitle") +" mPackItems "+ mPackItems +" bought "+ jsonObj1.getString("Bought")+" mMPackId "+ jsonObj1.getString("MPackId")+" MPDigiDiscount "+ CheckValues.checkJson(jsonObj1, "MPDigiDiscount")+" MPPriceBeforeDiscount "+ CheckValues.checkJson(jsonObj1, "MPPriceBeforeDiscount")+" QualDiscount "+ CheckValues.checkJson(jsonObj1, "QualDiscount")+" MPLicExpiry "+ CheckValues.checkJson(jsonObj1, "MPLicExpiry")+" QualEndDate "+ CheckValues.checkJson(jsonObj1, "QualEndDate")+" MPLicType "+ CheckValues.checkJson(jsonObj1, "MPLicType"));
						}
					}
					else if(status.equalsIgnoreCase("AM02"))
					{}
					else if(status.equalsIgnoreCase("AM03"))
					{}
					else if(status.equalsIgnoreCase("AM04"))
					{}
					else if(status.equalsIgnoreCase("AM05"))
					{}
				}
			}
		}
		catch(Exception e)
		{
			// Any parse or database exception stops processing of the remaining packs. It does not
			// undo rows already written, and it does not skip the listener call below.
			Log_E("onPostExecute Exception "+e);
		}
		// Runs whether or not parsing succeeded. Status is empty when the reply was skipped or had
		// no Status key. It may be AM01 even if storing stopped partway.
		listener.onMPDetailsResponse(resultResponse, status);
	}
}
