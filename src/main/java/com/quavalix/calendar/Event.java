package com.quavalix.calendar;

import java.io.Serializable;

/**
 * A calendar event on one day; date is "yyyy-MM-dd", the key TimeUtils.initCalendar looks up.
 */
public class Event implements Serializable {
    private String date;
    private E_EVENT_TYPE eventType;

    public Event(String date, E_EVENT_TYPE eventType) {
        this.date = date;
        this.eventType = eventType;
    }

    public String getDate() {
        return date;
    }

    public E_EVENT_TYPE getEventType() {
        return eventType;
    }
}
