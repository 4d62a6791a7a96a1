package com.weltaren.model.modellist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the items of one playlist with their item ids, as two parallel lists; the lists are
 * stored and returned by reference.
 */
public class PlayItemIdList {
	/**
	 * Index i of this list and of _itemIdList are meant to describe the same item; nothing here
	 * checks that the two lists have the same size.
	 */
	private final ArrayList<HashMap<String, String>> _playItemList;
	private final ArrayList<String> _itemIdList;

	public PlayItemIdList(ArrayList<HashMap<String, String>> playItemList, ArrayList<String> itemIdList) {
		this._playItemList = playItemList;
		this._itemIdList = itemIdList;
	}

	public ArrayList<String> getItemIdList() {
		return _itemIdList;
	}

	public ArrayList<HashMap<String, String>> getPlayItemList() {
		return _playItemList;
	}
}
