package com.weltaren.helper;

/**
 * Told by a media list's adapter that an item's favourite mark has changed.
 */
public interface UpdateFavoriteListener {
	/**
	 * No item or new state is passed; the receiver has to look up what changed.
	 */
	void onUpdateFavorite();
}
