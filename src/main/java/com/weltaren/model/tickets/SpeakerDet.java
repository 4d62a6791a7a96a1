package com.weltaren.model.tickets;

import java.io.Serializable;

/*
- Class name: SpeakerDet Class
    - Task description: Class to handle the ticket session speaker DB model
*/
public class SpeakerDet implements Serializable {

	/**
	 * tktSessSpeakerItemId is write-only here: it has a setter but no getter.
	 */
	String tktSessSpeakerItemId;
	/**
	 * eventSessionId carries the same name as the id on SessionDet. This class does not check that
	 * the two match.
	 */
	String eventSessionId;
	String speakerId;
	String speakerName;

	public SpeakerDet(){
	}

	//Getters
	public String getEventSessionId() { return eventSessionId; }

	public String getSpeakerId() { return speakerId; }

	public String getSpeakerName() { return speakerName; }

	//Setters
	public void setEventSessionId(String eventSessionId) { this.eventSessionId = eventSessionId; }

	public void setSpeakerId(String speakerId) { this.speakerId = speakerId; }

	public void setSpeakerName(String speakerName) { this.speakerName = speakerName; }

	public void setTktSessSpeakerItemId(String tktSessSpeakerItemId) { this.tktSessSpeakerItemId = tktSessSpeakerItemId; }
}
