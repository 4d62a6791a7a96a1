package com.weltaren.model.modellist;

import com.weltaren.model.Downloads;

import java.util.ArrayList;

/**
 * Holds the downloads of one category with their item ids, as two parallel lists; the lists are
 * stored and returned by reference.
 */
public class DownloadIdList {
	private final ArrayList<Downloads> _downloadList;
	private final ArrayList<String> _idList;

	/**
	 * Neither list is copied or checked for null or equal length. Keeping index i of both lists on
	 * the same download is up to the caller.
	 */
	public DownloadIdList(ArrayList<Downloads> downloadList, ArrayList<String> idList) {
		this._downloadList = downloadList;
		this._idList = idList;
	}

	public ArrayList<Downloads> getDownloadList() {
		return _downloadList;
	}

	public ArrayList<String> getIdList() {
		return _idList;
	}
}
