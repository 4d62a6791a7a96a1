/*
 * Mutable ticket-order line that carries attendee info, a display order id, order date, price
 * type, special notes and an event transaction id, all null until set. Because the class is
 * Serializable, Java serialization of an instance only succeeds if any non-null AttendeeInfo, the
 * notes list and its SpecialNote elements are themselves serializable. No serialVersionUID is
 * declared, so the runtime derives one from the class shape.
 */
package com.weltaren.model.tickets;

import java.io.Serializable;
import java.util.List;

public class OrderChildItem implements Serializable {

	/**
	 * Unlike the other fields this one is package-private, so code in the same package can read or
	 * replace it without going through the accessors.
	 */
	AttendeeInfo attendeeInfo = null;
	private String dispOrderId = null;
	private String orderDate = null;
	private String priceType = null;
	private List<SpecialNote> specialNotes = null;
	private String eventTransId = null;

	public OrderChildItem() {
	}
	public AttendeeInfo getAttendeeInfo () {
		return this.attendeeInfo;
	}
	public String getDispOrderId () {
		return this.dispOrderId;
	}
	public String getEventTransId () {
		return this.eventTransId;
	}
	public String getOrderDate () {
		return this.orderDate;
	}
	public String getPriceType () {
		return this.priceType;
	}
	public List<SpecialNote> getSpecialNotes () {
		return this.specialNotes;
	}
	
	public void setAttendeeInfo (AttendeeInfo attendeeInfo) {
		this.attendeeInfo = attendeeInfo;
	}

	public void setDispOrderId (String dispOrderId) {
		this.dispOrderId = dispOrderId;
	}
	public void setEventTransId (String eventTransId) {
		this.eventTransId = eventTransId;
	}
	public void setOrderDate (String orderDate) {
		this.orderDate = orderDate;
	}
	public void setPriceType (String priceType) {
		this.priceType = priceType;
	}
	public void setSpecialNotes (List<SpecialNote> specialNotes) {
		this.specialNotes = specialNotes;
	}
}
