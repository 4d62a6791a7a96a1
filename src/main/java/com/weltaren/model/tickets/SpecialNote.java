package com.weltaren.model.tickets;

import java.io.Serializable;

/*
- Class name: SpecialNote Class
    - Task description: Class to handle the ticket special note DB model
*/
public class SpecialNote implements Serializable {

	/**
	 * tktSpecialNoteItemId is write-only here: it has a setter but no getter.
	 */
	String tktSpecialNoteItemId;
	/**
	 * dispOrderId carries the same name as the field on OrderDet and AttendeeInfo. This class does
	 * not check that they match.
	 */
	String dispOrderId;
	String evtSplNoteId;
	String specialNote;

	public SpecialNote(){
	}

	//Getters
	public String getDispOrderId() { return dispOrderId; }

	public String getEvtSplNoteId() { return evtSplNoteId; }

	public String getSpecialNote() { return specialNote; }

	//Setters
	public void setDispOrderId(String dispOrderId) { this.dispOrderId = dispOrderId; }

	public void setEvtSplNoteId(String evtSplNoteId) { this.evtSplNoteId = evtSplNoteId; }

	public void setSpecialNote(String specialNote) { this.specialNote = specialNote; }

	public void setTktSpecialNoteItemId(String tktSpecialNoteItemId) { this.tktSpecialNoteItemId = tktSpecialNoteItemId; }
}
