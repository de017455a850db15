package ru.ralmezo.resources.enums;

import java.util.Calendar;

/**
 * Week days, Monday first. getVal() is a bit value, so a set of days is stored as the sum of
 * their values (Reminder.days).
 */
public enum Day {
    Monday(1, Calendar.MONDAY),
    Tuesday(2, Calendar.TUESDAY),
    Wednesday(4, Calendar.WEDNESDAY),
    Thursday(8, Calendar.THURSDAY),
    Friday(16, Calendar.FRIDAY),
    Saturday(32, Calendar.SATURDAY),
    Sunday(64, Calendar.SUNDAY);

    private final int val;
    private final int calendarDay;

    Day(int val, int calendarDay) {
        this.val = val;
        this.calendarDay = calendarDay;
    }

    public int getVal() {
        return val;
    }

    /**
     * The Calendar.DAY_OF_WEEK value of this day.
     */
    public int getCalendarDay() {
        return calendarDay;
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value; null for anything else.
     */
    public static Day getDayFromCalendarDay(int calendarDay) {
        for (Day day : values()) {
            if (day.calendarDay == calendarDay) {
                return day;
            }
        }
        return null;
    }
}
