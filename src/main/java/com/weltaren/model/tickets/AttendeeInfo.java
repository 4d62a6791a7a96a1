/*
 * Serializable holder for one ticket attendee of an order: its ids, the display order id it shares
 * with OrderDet, the attendee's name, seat number and ticket status, all kept as strings. It is
 * built empty and filled through the setters.
 */
package com.weltaren.model.tickets;

import java.io.Serializable;

/*
- Class name: AttendeeInfo Class
    - Task description: Class to handle the ticket attendee DB model
*/
public class AttendeeInfo implements Serializable {

	/**
	 * Has a setter but no getter, so outside this package it can be written but not read.
	 */
	String attendeeItemId;
	String dispOrderId;
	String evtAttendeeId;
	String attendeeUID;
	String attendeeName;
	String attendeeSeatNumber;
	/**
	 * Stored as given; no status values are checked or mapped here.
	 */
	String attendeeTktStatus;

	public AttendeeInfo(){
	}

	//Getters
	public String getAttendeeName() { return attendeeName; }

	public String getAttendeeSeatNumber() { return attendeeSeatNumber; }

	public String getAttendeeTktStatus() { return attendeeTktStatus; }

	public String getAttendeeUID() { return attendeeUID; }

	public String getDispOrderId() { return dispOrderId; }

	public String getEvtAttendeeId() { return evtAttendeeId; }

	//Setters
	public void setAttendeeItemId(String attendeeItemId) { this.attendeeItemId = attendeeItemId; }

	public void setAttendeeName(String attendeeName) { this.attendeeName = attendeeName; }

	public void setAttendeeSeatNumber(String attendeeSeatNumber) { this.attendeeSeatNumber = attendeeSeatNumber; }

	public void setAttendeeTktStatus(String attendeeTktStatus) { this.attendeeTktStatus = attendeeTktStatus; }

	public void setAttendeeUID(String attendeeUID) { this.attendeeUID = attendeeUID; }

	public void setDispOrderId(String dispOrderId) { this.dispOrderId = dispOrderId; }

	public void setEvtAttendeeId(String evtAttendeeId) { this.evtAttendeeId = evtAttendeeId; }
}
