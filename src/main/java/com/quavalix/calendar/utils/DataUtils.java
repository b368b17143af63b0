package com.quavalix.calendar.utils;

import com.quavalix.calendar.DateInfo;

import java.util.List;

/**
 * Lookups in a month's cell list.
 */
public class DataUtils {

    /**
     * The grid index of the given day of the shown month, or -1 if the month has no such day.
     */
    public static int getDayFlag(List<DateInfo> list, int day) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isThisMonth() && list.get(i).getDate() == day) {
                return i;
            }
        }
        return -1;
    }
}
