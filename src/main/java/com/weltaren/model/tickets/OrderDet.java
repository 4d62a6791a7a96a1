/*
 * Serializable holder for one ticket order of an event: ids, order date, quantity, total,
 * currency, pay mode and price type as strings, plus the order's attendees and special notes as
 * lists. It is built empty and filled through setters. The lists are stored and returned by
 * reference, so a caller that changes a returned list changes this order.
 */
package com.weltaren.model.tickets;

import java.io.Serializable;
import java.util.List;

/*
- Class name: OrderDet Class
    - Task description: Class to handle the ticket order DB model
*/
public class OrderDet implements Serializable {

	/**
	 * Written through its setter only; no getter is shown for it.
	 */
	String tktOrderItemId;
	String eventId;
	String eventTransId;
	String dispOrderId;
	String orderDate;
	/**
	 * Quantity and total are strings, so any arithmetic on them needs parsing first; nothing here
	 * checks that they are numeric.
	 */
	String orderQty;
	String orderTotal;
	String currency;
	String payMode;
	String priceType;
	/**
	 * Null until set, so an order built by the no-argument constructor has no attendee or note
	 * lists.
	 */
	List<AttendeeInfo> attendeeInfo;
	List<SpecialNote> specialNotes;

	public OrderDet(){
	}

	//Getters
	public List<AttendeeInfo> getAttendeeInfo() { return attendeeInfo; }

	public String getCurrency() { return currency; }

	public String getDispOrderId() { return dispOrderId; }

	public String getEventId() { return eventId; }

	public String getEventTransId() { return eventTransId; }

	public String getOrderDate() { return orderDate; }

	public String getOrderQty() { return orderQty; }

	public String getOrderTotal() { return orderTotal; }

	public String getPayMode() { return payMode; }

	public String getPriceType() { return priceType; }

	public List<SpecialNote> getSpecialNotes() { return specialNotes; }

	//Setters
	public void setAttendeeInfo(List<AttendeeInfo> attendeeInfo) { this.attendeeInfo = attendeeInfo; }

	public void setCurrency(String currency) { this.currency = currency; }

	public void setDispOrderId(String dispOrderId) { this.dispOrderId = dispOrderId; }

	public void setEventId(String eventId) { this.eventId = eventId; }

	public void setEventTransId(String eventTransId) { this.eventTransId = eventTransId; }

	public void setOrderDate(String orderDate) { this.orderDate = orderDate; }

	public void setOrderQty(String orderQty) { this.orderQty = orderQty; }

	public void setOrderTotal(String orderTotal) { this.orderTotal = orderTotal; }

	public void setPayMode(String payMode) { this.payMode = payMode; }

	public void setPriceType(String priceType) { this.priceType = priceType; }

	public void setSpecialNotes(List<SpecialNote> specialNotes) { this.specialNotes = specialNotes; }

	public void setTktOrderItemId(String tktOrderItemId) { this.tktOrderItemId = tktOrderItemId; }
}
