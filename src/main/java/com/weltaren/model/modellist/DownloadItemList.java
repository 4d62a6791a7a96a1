/*
 * Holds one download batch: a list of string-keyed maps, a list of path strings, and two counts.
 * All four are fixed at construction, and the getters return the same list objects that were
 * passed in, so any change a caller makes to them shows through here.
 */
package com.weltaren.model.modellist;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadItemList {	
	private final ArrayList<HashMap<String, String>> _downItemList;
	private final ArrayList<String>_downPathList;
	int mediaCount;
	 int cepCount;
	
	/**
	 * The argument order is cepCount then mediaCount, the reverse of the field declarations, so
	 * swapping them at a call site still compiles.
	 */
	public  DownloadItemList (ArrayList<HashMap<String, String>> downItemList,ArrayList<String> downPathList,
			int cepCount,int mediaCount) {
		this._downItemList = downItemList;
		this._downPathList = downPathList;
		this.cepCount = cepCount;
		this.mediaCount = mediaCount;
	}
	
	public int getCepCount(){
		return this.cepCount;
	}
	public ArrayList<HashMap<String, String>> getDownloadList(){
		return _downItemList;
		
	}
	public int getMediaCount(){
		return this.mediaCount;
	}
	public ArrayList<String> getPathList(){
		return _downPathList;
		
	}

}
