/*
 * Carries a new reminder's time, enabled flag and days to the handler of the named action.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import java.util.List;

import ru.ralmezo.resources.enums.Day;

public class AddReminderAction extends Action {

    private int hours;
    private int minutes;
    private boolean enabled;
    private List<Day> days;

    /**
     * Hours and minutes are not range-checked, and the days list is kept by reference, so later
     * edits to it by the caller show through.
     */
    public AddReminderAction(String name, int hours, int minutes, boolean enabled, List<Day> days) {
        super(name);
        this.hours = hours;
        this.minutes = minutes;
        this.enabled = enabled;
        this.days = days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<Day> getDays() {
        return days;
    }
}
