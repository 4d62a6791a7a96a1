/*
 * Describes one cep entry: its numeric id, market id, cep id, title, description, album and a
 * SubCepMonth object. Values are supplied only through the seven-argument constructor, since no
 * setters exist. The no-argument constructor leaves every string and subCepMonth null and subCepId
 * at 0.
 */
package com.weltaren.model.modellist;

import com.weltaren.model.SubCepMonth;

public class SubCepList {
	
	int subCepId = 0;
	String cepMarketId = null;
	String cepId = null;
	String cepTitle = null;
	String cepDesc = null;
	String cepAlbum = null;

	/**
	 * Held by reference; getSubCepMonth returns the same instance that was given to the
	 * constructor.
	 */
	SubCepMonth subCepMonth;
	
	public SubCepList () {
		
	}

	public String getCepAlbum() {
		return this.cepAlbum;
	}

	public String getCepDesc() {
		return this.cepDesc;
	}

	public String getCepId() {
		return this.cepId;
	}

	public String getCepMarketId() {
		return this.cepMarketId;
	}

	public String getCepTitle() {
		return cepTitle;
	}

	public int getSubCepId() {
		return this.subCepId;
	}
	
	public  SubCepMonth getSubCepMonth() {
		return this.subCepMonth;
	}

	public SubCepList(int subCepId, String cepMarketId, String cepId, String cepTitle, String cepDesc, String cepAlbum, SubCepMonth subCepMonth) {
		
		this.subCepId = subCepId;
		this.cepMarketId = cepMarketId;
		this.cepId = cepId;
		this.cepTitle = cepTitle;
		this.cepDesc = cepDesc;
		this.cepAlbum = cepAlbum;
		this.subCepMonth = subCepMonth;
	}
}
