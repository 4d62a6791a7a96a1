/*
 * Pairs a category title with a list of LsEvent objects, set either through the two-argument
 * constructor or through the setters; the list is stored and returned by reference.
 */
package com.weltaren.model.modellist;

import com.weltaren.model.LsEvent;

import java.util.List;

public class LsEventCategoryItem {

	String lsEventCatTitle = null;
	private List<LsEvent> lsEventList;
	
	/**
	 * Leaves both the title and the list null until they are set, so readers of getLsEventList
	 * must handle null.
	 */
	public LsEventCategoryItem () {
		
	}

	public String getLsEventCatTitle() {
		return this.lsEventCatTitle;
	}

	public List<LsEvent> getLsEventList() {
		return this.lsEventList;
	}

	public void setLsEventCatTitle(String lsEventCatTitle) {
		this.lsEventCatTitle = lsEventCatTitle;
	}

	public void setLsEventList(List<LsEvent> lsEventList) {
		this.lsEventList = lsEventList;
	}

	public LsEventCategoryItem(String lsEventCatTitle, List<LsEvent> lsEventList) {
		this.lsEventCatTitle = lsEventCatTitle;
		this.lsEventList = lsEventList;
	}

}
