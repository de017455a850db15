/*
 * Identifies a reminder to remove by holding the reminder object itself, stored by reference and
 * returned unchanged by its getter.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.IReminder;

public class RemoveReminderAction extends Action {

    private IReminder reminder;

    public RemoveReminderAction(String name, IReminder reminder) {
        super(name);
        this.reminder = reminder;
    }

    public IReminder getReminder() {
        return reminder;
    }
}
