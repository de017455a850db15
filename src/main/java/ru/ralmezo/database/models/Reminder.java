/*
 * Stores a reminder time with an on/off flag and its weekdays packed into one integer by summing
 * each Day's value; getDays unpacks that sum back into a sorted list, and toString serializes the
 * reminder with Gson.
 */
package ru.ralmezo.database.models;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.enums.Day;

public class Reminder implements IReminder {

    /**
     * Descending Day order that getDays decodes in; transient keeps this array out of the Gson
     * output of toString.
     */
    private final transient Day daysValues[] = {
            Day.Sunday,
            Day.Saturday,
            Day.Friday,
            Day.Thursday,
            Day.Wednesday,
            Day.Tuesday,
            Day.Monday
    };

    public Reminder() {
    }

    public Reminder(String id, int hours, int minutes, boolean enabled, List<Day> d) {
        this.id = id;
        this.hours = hours;
        this.minutes = minutes;
        this.enabled = enabled;
        if (d != null) {
            for (Day day : d) {
                // Each day should appear once, since a repeat adds its value twice; a null list
                // leaves the mask at zero, so getDays returns an empty list.
                days += day.getVal();
            }
        }
    }

    public Reminder(String id, int hours, int minutes, boolean enabled, Day day) {
        this.id = id;
        this.hours = hours;
        this.minutes = minutes;
        this.enabled = enabled;
        if (day != null)
            days += day.getVal();
    }

    private String id;
    private int hours;
    private int minutes;
    private boolean enabled;
    // bit mask of Day values
    private int days;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getHours() {
        return hours;
    }

    @Override
    public int getMinutes() {
        return minutes;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public List<Day> getDays() {
        List<Day> result = new ArrayList<>();
        int d = days;
        // decode the mask starting from the largest value
        for (Day dEnum : daysValues) {
            // Greedy subtraction recovers the set only when each value is larger than the sum of
            // every value after it in daysValues, as with powers of two: if the values were 4, 2
            // and 1, a mask of 5 takes 4, skips 2, then takes 1.
            if (d >= dEnum.getVal()) {
                result.add(dEnum);
                d = d - dEnum.getVal();
            }
        }
        // The result is returned in ascending value order, not in the descending decode order.
        Collections.sort(result, new Comparator<Day>() {
            @Override
            public int compare(Day day, Day t1) {
                return day.getVal()-t1.getVal();
            }
        });
        return result;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
