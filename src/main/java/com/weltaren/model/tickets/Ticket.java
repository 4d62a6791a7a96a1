/*
 * Serializable holder for one ticketed event as a whole, kept as strings: its ids, type, title,
 * description, media, price data, booking end, first and last session dates, venue and map links,
 * terms and a last-updated stamp. Its orders and sessions are held as lists of OrderDet and
 * SessionDet. It is built empty and filled through the setters; nothing is parsed, validated or
 * derived here, so each getter returns exactly what was set. The two lists are stored and returned
 * by reference and stay null until set.
 */
package com.weltaren.model.tickets;

import java.io.Serializable;
import java.util.List;

/*
- Class name: Ticket Class
    - Task description: Class to handle the ticket (event) DB model
*/
public class Ticket implements Serializable {

	/**
	 * Only a setter is shown for this id, so it can be read only from within this package.
	 */
	String tktItemId;
	String eventId;
	String ticketType;
	String eventSKU;
	String evtTitle;
	String evtDesc;
	String eventImage;
	String videoFileId;
	String subTitles;
	String currency;
	/**
	 * The price is a string next to a separate currency string; no numeric form is kept.
	 */
	String fullPrice;
	/**
	 * These flag-like fields are strings, not booleans; this class does not define or check which
	 * values mean true.
	 */
	String isMemPriceAvailable;
	String limitedSeats;
	String isMultiSession;
	/**
	 * Booking end is kept in UTC, while the session dates below are local times, each paired with
	 * its own zone field.
	 */
	String bookEndDateUTC;
	/**
	 * First and last session dates summarize the sessions at ticket level; they are separate
	 * fields and are not derived from sessionDet here.
	 */
	String evtSessDateLocalFirst;
	String evtSessDateLocalLast;
	String evtSessDateLocalTZFirst;
	String evtSessDateLocalTZLast;
	String venueName;
	String venueAddress;
	String venueCity;
	String venueCCode;
	/**
	 * Map links are stored as received; nothing here builds or checks them.
	 */
	String googleMapsLink;
	String appleMapsLink;
	String instTC;
	/**
	 * A plain string stamp; this class does no comparison or ordering on it.
	 */
	String evtLastUpdated;
	/**
	 * Null until setOrderDet; each OrderDet holds its own attendee and note lists, so a Ticket is
	 * the root of a nested order tree.
	 */
	List<OrderDet> orderDet;
	/**
	 * Null until setSessionDet; each SessionDet in turn holds its speakers.
	 */
	List<SessionDet> sessionDet;

	public Ticket(){
	}

	//Getters
	public String getAppleMapsLink() { return appleMapsLink; }

	public String getBookEndDateUTC() { return bookEndDateUTC; }

	public String getCurrency() { return currency; }

	public String getEventId() { return eventId; }

	public String getEventImage() { return eventImage; }

	public String getEventSKU() { return eventSKU; }

	public String getEvtDesc() { return evtDesc; }

	public String getEvtLastUpdated() { return evtLastUpdated; }

	public String getEvtSessDateLocalFirst() { return evtSessDateLocalFirst; }

	public String getEvtSessDateLocalLast() { return evtSessDateLocalLast; }

	public String getEvtSessDateLocalTZFirst() { return evtSessDateLocalTZFirst; }

	public String getEvtSessDateLocalTZLast() { return evtSessDateLocalTZLast; }

	public String getEvtTitle() { return evtTitle; }

	public String getFullPrice() { return fullPrice; }

	public String getGoogleMapsLink() { return googleMapsLink; }

	public String getInstTC() { return instTC; }

	public String getIsMemPriceAvailable() { return isMemPriceAvailable; }

	public String getIsMultiSession() { return isMultiSession; }

	public String getLimitedSeats() { return limitedSeats; }

	public List<OrderDet> getOrderDet() { return orderDet; }

	public List<SessionDet> getSessionDet() { return sessionDet; }

	public String getSubTitles() { return subTitles; }

	public String getTicketType() { return ticketType; }

	public String getVenueAddress() { return venueAddress; }

	public String getVenueCCode() { return venueCCode; }

	public String getVenueCity() { return venueCity; }

	public String getVenueName() { return venueName; }

	public String getVideoFileId() { return videoFileId; }

	//Setters
	public void setAppleMapsLink(String appleMapsLink) { this.appleMapsLink = appleMapsLink; }

	public void setBookEndDateUTC(String bookEndDateUTC) { this.bookEndDateUTC = bookEndDateUTC; }

	public void setCurrency(String currency) { this.currency = currency; }

	public void setEventId(String eventId) { this.eventId = eventId; }

	public void setEventImage(String eventImage) { this.eventImage = eventImage; }

	public void setEventSKU(String eventSKU) { this.eventSKU = eventSKU; }

	public void setEvtDesc(String evtDesc) { this.evtDesc = evtDesc; }

	public void setEvtLastUpdated(String evtLastUpdated) { this.evtLastUpdated = evtLastUpdated; }

	public void setEvtSessDateLocalFirst(String evtSessDateLocalFirst) { this.evtSessDateLocalFirst = evtSessDateLocalFirst; }

	public void setEvtSessDateLocalLast(String evtSessDateLocalLast) { this.evtSessDateLocalLast = evtSessDateLocalLast; }

	public void setEvtSessDateLocalTZFirst(String evtSessDateLocalTZFirst) { this.evtSessDateLocalTZFirst = evtSessDateLocalTZFirst; }

	public void setEvtSessDateLocalTZLast(String evtSessDateLocalTZLast) { this.evtSessDateLocalTZLast = evtSessDateLocalTZLast; }

	public void setEvtTitle(String evtTitle) { this.evtTitle = evtTitle; }

	public void setFullPrice(String fullPrice) { this.fullPrice = fullPrice; }

	public void setGoogleMapsLink(String googleMapsLink) { this.googleMapsLink = googleMapsLink; }

	public void setInstTC(String instTC) { this.instTC = instTC; }

	public void setIsMemPriceAvailable(String isMemPriceAvailable) { this.isMemPriceAvailable = isMemPriceAvailable; }

	public void setIsMultiSession(String isMultiSession) { this.isMultiSession = isMultiSession; }

	public void setLimitedSeats(String limitedSeats) { this.limitedSeats = limitedSeats; }

	public void setOrderDet(List<OrderDet> orderDet) { this.orderDet = orderDet; }

	public void setSessionDet(List<SessionDet> sessionDet) { this.sessionDet = sessionDet; }

	public void setSubTitles(String subTitles) { this.subTitles = subTitles; }

	public void setTicketType(String ticketType) { this.ticketType = ticketType; }

	public void setTktItemId(String tktItemId) { this.tktItemId = tktItemId; }

	public void setVenueAddress(String venueAddress) { this.venueAddress = venueAddress; }

	public void setVenueCCode(String venueCCode) { this.venueCCode = venueCCode; }

	public void setVenueCity(String venueCity) { this.venueCity = venueCity; }

	public void setVenueName(String venueName) { this.venueName = venueName; }

	public void setVideoFileId(String videoFileId) { this.videoFileId = videoFileId; }
}
