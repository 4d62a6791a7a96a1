package com.weltaren.model.tickets;

/*
- Class name: ListOrderGroup Class
    - Task description: Class for one order group header of the ticket order list
*/
public class ListOrderGroup {

	String dispOrderId;
	String orderDate;

	//Getters
	public String getDispOrderId() { return dispOrderId; }

	public String getOrderDate() { return orderDate; }

	/**
	 * Unlike the other ticket models, this one has no setters, so both values are fixed at
	 * construction.
	 */
	public ListOrderGroup(String dispOrderId, String orderDate){
		this.dispOrderId=dispOrderId;
		this.orderDate=orderDate;
	}
}
