/*
 * Carries one ISeries value with the Action passed to the Model base class. The value is stored as
 * given and getSeria returns it unchanged.
 */
package com.bravivel.datacontroller.models.series;

import com.bravivel.datacontroller.models._interfaces.SeriaModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.ISeries;

public class SeriaModel extends Model implements SeriaModelID {
    private ISeries seria;

    public SeriaModel(Action action, ISeries seria) {
        super(action);
        this.seria = seria;
    }

    public ISeries getSeria() {
        return seria;
    }
}
