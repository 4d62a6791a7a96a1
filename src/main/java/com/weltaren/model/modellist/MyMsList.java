package com.weltaren.model.modellist;

import com.weltaren.model.MediaItem;

import java.util.List;

/**
 * Holds the media share items with the position of the most recent one; the list is stored and
 * returned by reference.
 */
public class MyMsList {
	private final List<MediaItem> _mediaItemList;
	/**
	 * recentPos is package-private and not final, so same-package code can change it after
	 * construction.
	 */
	int recentPos;

	/**
	 * recentPos is not checked against the list's size, so callers that index the list with it
	 * must check the bounds.
	 */
	public MyMsList(List<MediaItem> mediaItemList, int recentPos) {
		this._mediaItemList = mediaItemList;
		this.recentPos = recentPos;
	}

	public List<MediaItem> getMediaItemList() {
		return _mediaItemList;
	}

	public int getRecentPos() {
		return this.recentPos;
	}
}
