/*
 * Reports which reminder a remove action applied to by carrying its id string. The getter
 * getReminderID returns the stored id.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.ReminderRemoveModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform User about remove action on reminder
 */

public class ReminderRemoveModel extends Model implements ReminderRemoveModelID {

    private String id;

    public ReminderRemoveModel(Action action, String id){
        super(action);
        this.id = id;
    }

    public String getReminderID() {
        return id;
    }
}
