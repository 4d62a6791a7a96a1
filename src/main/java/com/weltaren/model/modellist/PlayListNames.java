package com.weltaren.model.modellist;

import com.weltaren.model.PlayList;

import java.util.HashMap;
import java.util.List;

/**
 * Holds playlists with their names and, per playlist, a map of its items; the lists are stored
 * and returned by reference.
 */
public class PlayListNames {
	/**
	 * Nothing here ties the three lists together, so whether index i of each refers to the same
	 * playlist rests on whoever builds them.
	 */
	private final List<PlayList> _playList;
	private final List<String> _playNames;
	private final List<HashMap<String, String>> _mediaKeyList;

	public PlayListNames(List<PlayList> playList, List<String> playNames, List<HashMap<String, String>> mediaKeyList) {
		this._playList = playList;
		this._playNames = playNames;
		this._mediaKeyList = mediaKeyList;
	}

	public List<HashMap<String, String>> getMediaKeyList() {
		return _mediaKeyList;
	}

	public List<PlayList> getPlayList() {
		return _playList;
	}

	public List<String> getPlayNames() {
		return _playNames;
	}
}
