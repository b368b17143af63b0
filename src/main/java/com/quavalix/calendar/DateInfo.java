/*
 * Holds what the month grid shows for one day: its day number, its timestamp, a nongliDate label,
 * whether it belongs to the shown month, weekend and holiday flags, and its events.
 */
package com.quavalix.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the month grid.
 */
public class DateInfo {
    private int date;
    private long lDate;
    /**
     * Starts empty rather than null, so readers can use it without a check.
     */
    private String nongliDate = "";
    /**
     * DataUtils.getDayFlag only matches cells that have this set.
     */
    private boolean thisMonth;
    private boolean weekend;
    private boolean holiday;
    private List<Event> events = new ArrayList<Event>();

    public DateInfo(int date, long lDate, boolean thisMonth, boolean weekend) {
        this.date = date;
        this.lDate = lDate;
        this.thisMonth = thisMonth;
        this.weekend = weekend;
    }

    /** Day of month. */
    public int getDate() {
        return date;
    }

    /** Midnight of the day in milliseconds. */
    public long getlDate() {
        return lDate;
    }

    public String getNongliDate() {
        return nongliDate;
    }

    public void setNongliDate(String nongliDate) {
        this.nongliDate = nongliDate;
    }

    public boolean isThisMonth() {
        return thisMonth;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    /**
     * Returns the cell's own list, so adding an event through it changes this cell.
     */
    public List<Event> getEvents() {
        return events;
    }
}
