/*
 * Links a member id to a cep id, with an album value, a current-month status string and a
 * MemCepMonth object. There are no setters, so values come from the six-argument constructor;
 * after the no-argument one the strings and memCepMonth stay null and memCepId stays 0.
 */
package com.weltaren.model.modellist;

import com.weltaren.model.MemCepMonth;

public class MemCepList {

	int memCepId = 0;
	String cepId = null;
	String memId = null;
	String cepAlbum = null;
	String currMonthStatus = null;

	/**
	 * Stored by reference; getMemCepMonth hands back the same object that was passed in.
	 */
	MemCepMonth memCepMonth;

	public MemCepList() {

	}

	public String getCepAlbum() {
		return this.cepAlbum;
	}

	public String getCepId() {
		return this.cepId;
	}

	public String getCurrMonthStatus() {
		return this.currMonthStatus;
	}

	public int getMemCepId() {
		return this.memCepId;
	}

	public MemCepMonth getMemCepMonth() {
		return this.memCepMonth;
	}

	public String getMemId() {
		return this.memId;
	}

	public MemCepList(int memCepId, String cepId, String memId, String cepAlbum, String currMonthStatus,  MemCepMonth memCepMonth) {
		
		this.memCepId = memCepId;
		this.cepId = cepId;
		this.memId = memId;
		this.cepAlbum = cepAlbum;
		this.currMonthStatus = currMonthStatus;
		this.memCepMonth = memCepMonth;
	}

}
