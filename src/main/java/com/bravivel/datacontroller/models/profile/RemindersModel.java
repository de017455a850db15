/*
 * Wraps a list of reminders with the given Action. The list reference is kept as passed and
 * returned unchanged by getData, so edits to it stay visible.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.RemindersModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IReminder;

/**
 * Model to send list of user reminders
 */

public class RemindersModel extends Model implements RemindersModelID {

    private List<IReminder> data;

    public RemindersModel(Action action, List<IReminder> data) {
        super(action);
        this.data = data;
    }

    public List<IReminder> getData() {
        return data;
    }
}
