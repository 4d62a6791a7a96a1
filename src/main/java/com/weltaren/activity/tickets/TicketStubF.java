/*
 * Empty abstract marker type with no members in the tickets package.
 */
package com.weltaren.activity.tickets;

public abstract class TicketStubF {}
