/*
 * Mutable holder for one media category: its description, title, ids, sort value, active flag,
 * top-items value, image URL, last-updated value and its list of MediaItem objects. Every value
 * except mediaCatID is kept as a String, so callers must parse values such as sortNum or isActive
 * themselves. Instances are filled field by field through setters after the no-argument
 * constructor.
 */
package com.weltaren.model.modellist;

import com.weltaren.model.MediaItem;

import java.util.List;

public class MediaCategoryItem {

	/**
	 * The numeric id is held apart from the string catId; each is set independently and nothing
	 * here keeps the two in step.
	 */
	int mediaCatID = 0;
	String catDesc = null;
	String catTitle = null;
	String catId = null;
	String sortNum = null;
	String isActive = null;
	String topItems = null;
	String catImgUrl = null;
	String mcLastUpdated = null;
	
	private List<MediaItem> _mediaList;
	
	public MediaCategoryItem () {
		
	}
	public String getCatDesc() {
		return this.catDesc;
	}
	public String getCatId() {
		return this.catId;
	}
	public String getCatImgUrl() {
		return this.catImgUrl;
	}
	public String getCatTitle() {
		return this.catTitle;
	}
	public String getIsActive() {
		return this.isActive;
	}
	public String getMcLastUpdated() {
		return this.mcLastUpdated;
	}
	public int getMediaCatID() {
		return this.mediaCatID;
	}
	/**
	 * Returns the exact list given to setMediaItem, or null if that setter was never called.
	 */
	public List<MediaItem> getMediaItem() {
		return this._mediaList;
	}
	public String getSortNum() {
		return this.sortNum;
	}
	public String getTopItems() {
		return this.topItems;
	}
	public void setCatDesc(String catDesc) {
		this.catDesc = catDesc;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	public void setCatImgUrl(String catImgUrl) {
		this.catImgUrl = catImgUrl;
	}
	public void setCatTitle(String catTitle) {
		this.catTitle = catTitle;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public void setMcLastUpdated(String mcLastUpdated) {
		this.mcLastUpdated = mcLastUpdated;
	}
	public void setMediaCatID(int mediaCatID) {
		this.mediaCatID = mediaCatID;
	}
	public void setMediaItem(List<MediaItem>  mediaList) {
		this._mediaList = mediaList;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	public void setTopItems(String topItems) {
		this.topItems = topItems;
	}

}
