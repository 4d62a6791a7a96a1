/*
 * Serializable holder for one session of a ticketed event: its ids, number, title, start time in
 * UTC and in local time with its zone, duration, a text field for other speakers, and a list of
 * SpeakerDet. It is built empty and filled field by field through setters, and the speaker list is
 * held by reference.
 */
package com.weltaren.model.tickets;

import java.io.Serializable;
import java.util.List;

/*
- Class name: SessionDet Class
    - Task description: Class to handle the ticket session DB model
*/
public class SessionDet implements Serializable {

	/**
	 * Set-only: there is a setter but no getter for this id.
	 */
	String tktSessItemId;
	String eventId;
	String eventSessionId;
	String sessionNo;
	String evtSessTitle;
	/**
	 * The three date fields are independent strings; nothing here parses them or keeps the UTC and
	 * local values consistent.
	 */
	String evtSessDateUTC;
	String evtSessDateLocal;
	String evtSessDateLocalTZ;
	String evtSessDuration;
	String evtSessOthSpeakers;
	/**
	 * Null until setSpeakerDet is called; each SpeakerDet carries an eventSessionId that can be
	 * matched to this session's eventSessionId.
	 */
	List<SpeakerDet> speakerDet;

	public SessionDet(){
	}

	//Getters
	public String getEventId() { return eventId; }

	public String getEventSessionId() { return eventSessionId; }

	public String getEvtSessDateLocal() { return evtSessDateLocal; }

	public String getEvtSessDateLocalTZ() { return evtSessDateLocalTZ; }

	public String getEvtSessDateUTC() { return evtSessDateUTC; }

	public String getEvtSessDuration() { return evtSessDuration; }

	public String getEvtSessOthSpeakers() { return evtSessOthSpeakers; }

	public String getEvtSessTitle() { return evtSessTitle; }

	public String getSessionNo() { return sessionNo; }

	public List<SpeakerDet> getSpeakerDet() { return speakerDet; }

	//Setters
	public void setEventId(String eventId) { this.eventId = eventId; }

	public void setEventSessionId(String eventSessionId) { this.eventSessionId = eventSessionId; }

	public void setEvtSessDateLocal(String evtSessDateLocal) { this.evtSessDateLocal = evtSessDateLocal; }

	public void setEvtSessDateLocalTZ(String evtSessDateLocalTZ) { this.evtSessDateLocalTZ = evtSessDateLocalTZ; }

	public void setEvtSessDateUTC(String evtSessDateUTC) { this.evtSessDateUTC = evtSessDateUTC; }

	public void setEvtSessDuration(String evtSessDuration) { this.evtSessDuration = evtSessDuration; }

	public void setEvtSessOthSpeakers(String evtSessOthSpeakers) { this.evtSessOthSpeakers = evtSessOthSpeakers; }

	public void setEvtSessTitle(String evtSessTitle) { this.evtSessTitle = evtSessTitle; }

	public void setSessionNo(String sessionNo) { this.sessionNo = sessionNo; }

	public void setSpeakerDet(List<SpeakerDet> speakerDet) { this.speakerDet = speakerDet; }

	public void setTktSessItemId(String tktSessItemId) { this.tktSessItemId = tktSessItemId; }
}
