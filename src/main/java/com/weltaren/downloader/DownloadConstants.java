package com.weltaren.downloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download queue that the screens fill and DownloadService works through, shared as statics,
 * with the download categories, notification channels and receiver actions.
 * The lists stay null while nothing is queued.
 */
public class DownloadConstants {

	// download categories, stored with each download and play item
	public static final String DownCategory_MediaLib = "ML";
	public static final String DownCategory_CEP = "CEP";
	public static final String DownCategory_MEMCEP = "MEMCEP";

	/**
	 * Must equal the full class name of the download service; renaming or moving that class breaks
	 * anything that looks it up by this string.
	 */
	public static final String DownServiceName = "com.weltaren.downloader.DownloadService";

	// notification channels
	public static final String Downloading_ChannelId = "Downloading";
	/**
	 * Android keeps a channel under its id once it is created, so changing an id makes a new
	 * channel instead of changing the old one.
	 */
	public static final String Down_Completed_ChannelId = "Download_Completed";
	public static final String Down_Failed_ChannelId = "Download_Failed";
	public static final String Down_Cancelled_ChannelId = "Download_Cancelled";
	public static final String FCM_Notification = "FCM_Notification";

	// DownReceiver actions
	public static final String downCancel = "com.weltaren.downloader.DOWN_CANCEL";
	/**
	 * These must match the actions DownReceiver is registered for.
	 */
	public static final String myDownload = "com.weltaren.downloader.MY_DOWNLOAD";

	// queued items: each map holds the item's "FileID", "Category" and the rest of its download data
	public static ArrayList<HashMap<String, String>> downList;
	public static ArrayList<String> downCepIdList;
	// one flag a queued item, true once it is done
	public static ArrayList<Boolean> downTrueList;
	/**
	 * downTrueList above is indexed like downList, so add and remove entries in both lists
	 * together to keep the same order and length.
	 */
	public static ArrayList<String> downCompletedIdList;
	public static ArrayList<String> tempDownCepIdList;

	// 0 while downloading, 2 once the queue is done
	public static int downComplete = 2;
	/**
	 * downComplete above starts at 2, so an empty queue reads as done.
	 */
	public static boolean cancelAllDownloads;
	public static boolean pdfLoading;
}
