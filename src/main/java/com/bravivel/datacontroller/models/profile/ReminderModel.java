/*
 * Wraps a single reminder object with the given Action. The reference is stored unchanged and
 * returned by getData, and null is not rejected.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.ReminderModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.IReminder;

/**
 * Model to send single reminder
 */

public class ReminderModel extends Model implements ReminderModelID {

    private IReminder data;

    public ReminderModel(Action action, IReminder data) {
        super(action);
        this.data = data;
    }

    public IReminder getData() {
        return data;
    }
}
