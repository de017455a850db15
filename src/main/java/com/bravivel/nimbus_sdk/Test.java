/*
 * Takes the current time a day ahead, reads its day of week and hour, and rounds its minute to a
 * count of five-minute steps. It maps the day to a Day value and discards every result.
 */
package com.bravivel.nimbus_sdk;

import java.util.Calendar;

import ru.ralmezo.resources.enums.Day;

public class Test {

    public static void main(String[] args) {
        Calendar currentTime = Calendar.getInstance();

        currentTime.set(Calendar.SECOND, 0);
        currentTime.add(Calendar.DAY_OF_YEAR, 1);
        int day = currentTime.get(Calendar.DAY_OF_WEEK);
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        double minute = (double) currentTime.get(Calendar.MINUTE);
        // The result is a count of steps, not minutes: 37 becomes round(7.4) = 7.
        minute = Math.round(minute / 5d);

        Day selectedDay = Day.getDayFromCalendarDay(day);
        selectedDay.getVal();
    }
}
