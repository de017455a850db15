/*
 * Carries one ISingle object with the Action passed to the Model base class. getData returns the
 * same reference the constructor received, which may be null.
 */
package com.bravivel.datacontroller.models.singles;

import com.bravivel.datacontroller.models._interfaces.SingleModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.ISingle;

public class SingleModel extends Model implements SingleModelID {

    private ISingle data;

    public SingleModel(Action action, ISingle data) {
        super(action);
        this.data = data;
    }

    public ISingle getData() {
        return data;
    }
}
