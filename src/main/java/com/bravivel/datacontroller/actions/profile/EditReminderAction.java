/*
 * Carries a changed reminder, identified by id, with its time, enabled flag and days; it can be
 * filled from explicit values or from an existing reminder.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.enums.Day;

public class EditReminderAction extends Action {

    private String id;
    private int hours;
    private int minutes;
    private boolean enabled;
    private List<Day> days;

    public EditReminderAction(String name, String id, int hours, int minutes, boolean enabled, List<Day> days) {
        super(name);
        this.id = id;
        this.hours = hours;
        this.minutes = minutes;
        this.enabled = enabled;
        this.days = days;
    }

    /**
     * Reads each value from the reminder once, so later changes to the reminder's id, time or flag
     * are not seen; days keeps whatever list getDays returns, with no copy made here, and a null
     * reminder throws.
     */
    public EditReminderAction(String name, IReminder reminder) {
        super(name);
        this.id = reminder.getId();
        this.hours = reminder.getHours();
        this.minutes = reminder.getMinutes();
        this.enabled = reminder.isEnabled();
        this.days = reminder.getDays();
    }

    public String getId() {
        return id;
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
