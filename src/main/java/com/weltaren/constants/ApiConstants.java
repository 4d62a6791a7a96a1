/*
 * Holds the string pieces the app joins into server call URLs, web-portal and live-stream links
 * and video thumbnail addresses, along with the portal page codes and the ResetFCMToken status
 * codes. Only the plain path and code constants are final; mainLiveURL and the links built from it
 * are non-final statics. Those built links copy mainLiveURL in their initialisers, so they take
 * the base that was in place when the class loaded and do not follow any later assignment to
 * mainLiveURL.
 */
package com.weltaren.constants;

/**
 * The server's addresses, the path of each call and the basic-auth account that
 * MyHttpSecureConnection sends. Callers build a call's URL as mainLiveURL + path, so the base is
 * read each time a call is made.
 *
 * The base is a setting: the Java system property "weltaren.server" when it is set, else the
 * server stand-in on this machine (stubs/server). It ends in "/". The portal links below are set
 * from it when this class loads.
 */
public class ApiConstants {

	/**
	 * The property is read once, at class load. Every path below has no leading slash, so a base
	 * without a trailing "/" would join into one run of text, such as "...8443api/UserAuth".
	 */
	public static String mainLiveURL = System.getProperty("weltaren.server", "https://127.0.0.1:8443/");

	// basic auth of every API call
	public static final String Username = "n21mobileapp";
	/**
	 * Both values are plain constants inlined into the callers that use them, so changing them
	 * needs a rebuild of those callers, not just of this class.
	 */
	public static final String Password = "n21-stand-in-secret";

	// API calls, each joined to mainLiveURL
	public static final String UserAuth = "api/UserAuth";
	/**
	 * Each call path is relative. For a base "B/" the full address of this call is
	 * "B/api/UserAuthLite".
	 */
	public static final String UserAuthLite = "api/UserAuthLite";
	public static final String ForgotPassword = "api/ForgotPassword";
	public static final String VerifyAppVersion = "api/VerifyAppVersion";
	public static final String CountriesDet = "api/CountriesDet";
	public static final String MLMasterSync = "api/MLMasterSync";
	public static final String MLRegularSync = "api/MLRegularSync";
	public static final String MLItemDetails = "api/MLItemDetails";
	public static final String MLItemDesc = "api/MLItemDesc";
	public static final String MLBoughtList = "api/MLBoughtList";
	public static final String MLPurchase = "api/MLPurchase";
	public static final String MPMasterSync = "api/MPMasterSync";
	public static final String MPList = "api/MPList";
	public static final String MPDetails = "api/MPDetails";
	public static final String MPPurchase = "api/MPPurchase";
	public static final String PLMasterSync = "api/PLMasterSync";
	public static final String MSLicense = "api/MSLicense";
	public static final String MSLicenseList = "api/MSLicenseList";
	public static final String MSValidate = "api/MSValidate";
	public static final String MSDetails = "api/MSDetails";
	public static final String CepSub = "api/CepSub";
	public static final String CepFiles = "api/CepFiles";
	public static final String LSDetails = "api/LSDetails";
	public static final String N21Notifications = "api/N21Notifications";
	public static final String N21NotifLongMess = "api/N21NotifLongMess";
	public static final String TicketDetails = "api/TicketDetails";
	public static final String SignedUrl = "api/SignedUrl";
	public static final String BulkSignedUrl = "api/BulkSignedUrl";
	public static final String SSOSign = "api/SSOSign";
	public static final String Backup = "api/Backup";
	public static final String BackupList = "api/BackupList";
	public static final String BackupRestore = "api/BackupRestore";
	public static final String ResetFCMToken = "api/ResetFCMToken";
	public static final String ResetMasterSyncFlag = "api/ResetMasterSyncFlag";
	public static final String UpdateNickName = "api/UpdateNickName";
	public static final String EmailVerSkipDate = "api/EmailVerSkipDate";
	public static final String TopMedia = "api/TopMedia";
	public static final String TrackUsage = "api/TrackUsage";

	/**
	 * Built once from the base in place at load; setting mainLiveURL afterwards leaves this at the
	 * old base, e.g. "B/api/PublicIpAddress" for a load-time base "B/".
	 */
	public static String PublicIpAddressUrl = mainLiveURL + "api/PublicIpAddress";

	// ResetFCMToken statuses; BK01 is success
	public static final String BK01 = "BK01";
	public static final String BK02 = "BK02";
	public static final String BK03 = "BK03";
	public static final String BK04 = "BK04";

	// web portal: web_link1 + country + "/" + web_link2 + sigId + "&" + web_Pcode + page + "&" + web_P1 + id
	public static String mainWebPortalURL = mainLiveURL + "portal/";
	public static final String MLPdfDownload = "MLPdfDownload";
	/**
	 * Worked example of the pattern above: country "us", sigId "abc", page faq_PCode and id "7"
	 * give base + "portal/us/sso?sig=abc&pcode=faq&p1=7".
	 */
	public static String web_link1 = mainLiveURL + "portal/";
	public static final String web_link2 = "sso?sig=";
	public static final String web_Pcode = "pcode=";
	public static final String web_P1 = "p1=";
	/**
	 * Fixed at load, like the other links that use the base.
	 */
	public static String privacyPolicyURL = mainLiveURL + "portal/privacy";
	/**
	 * Unlike the other pieces this one begins with "/", so the text it is joined to must not
	 * already end in one.
	 */
	public static final String ticketDownWebLink = "/ticket?uid=";

	// live-stream link: web_link1 + lsWebLink1 + lsWebLink2 + sigId + "&" + lsHotLinkId + id + "&" + lsStreamType + type
	public static final String lsWebLink1 = "ls/";
	public static final String lsWebLink2 = "sso?sig=";
	public static final String lsHotLinkId = "hotLinkId=";
	public static final String lsStreamType = "streamType=";

	// video thumbnail: jwplayer_imageURL + media key + jwplayer_imageSize
	public static String jwplayer_imageURL = mainLiveURL + "thumbs/";
	public static final String jwplayer_imageSize = "-720.jpg";

	// portal pages (web_Pcode values)
	public static final String upgrade_PCode = "upgrade";
	public static final String updateProfile_PCode = "updateProfile";
	public static final String updateProfile_email_verification_PCode = "updateProfileEmailVerification";
	public static final String changePassword_PCode = "changePassword";
	public static final String faq_PCode = "faq";
	public static final String Support_PCode = "support";
	public static final String PhysicalTools_PCode = "physicalTools";
	public static final String bio_PCode = "bio";
	public static final String mediaTitle_PCode = "mediaTitle";
	public static final String mediaShare_PCode = "mediaShare";
	public static final String mpPurchase_PCode = "mpPurchase";
	public static final String manageCep_PCode = "manageCep";
	public static final String manageMSProfile_PCode = "manageMSProfile";
	public static final String manageMSReport_PCode = "manageMSReport";
	public static final String CreditPackPurchase_PCode = "creditPackPurchase";
	public static final String MyDigitSubs_PCode = "myDigitSubs";
	public static final String ActivityReport_PCode = "activityReport";
	public static final String TransReportMembership_PCode = "transReportMembership";
	public static final String TransReportCreditPack_PCode = "transReportCreditPack";
	public static final String TransReportML_PCode = "transReportML";
	public static final String TransReportMP_PCode = "transReportMP";
	public static final String TransReportMS_PCode = "transReportMS";
	public static final String TransReportLiveStreams_PCode = "transReportLiveStreams";
	public static final String LiveStream_PCode = "liveStream";
	public static final String LiveStreamSAC_PCode = "liveStreamSAC";
	public static final String ML_SubmitActCode_PCode = "mlSubmitActCode";
	public static final String MP_SubmitActCode_PCode = "mpSubmitActCode";
	public static final String MS_SubmitActCode_PCode = "msSubmitActCode";
	public static final String tickets_PCodeAC = "ticketsAC";
	public static final String tickets_PCodeCC = "ticketsCC";
	public static final String tickets_Report_PCodeCC = "ticketsReportCC";
	public static final String tickets_edit_info_PCode = "ticketsEditInfo";
	public static final String event_Attendee_Status_PCode = "eventAttendeeStatus";
}
