package com.dravaren.common.bean;

import java.io.Serializable;

/**
 * The ticket that api/oauth/ticket issues for an access token; requests carry it as pub_ticket.
 */
public class TicketInfo implements Serializable {

    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
