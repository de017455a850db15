/*
 * Carries only the Action, with no data of its own. Receivers can tell this result apart only by
 * its class and that Action.
 */
package com.bravivel.datacontroller.models.bells;

import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class PresetSavedSuccessfullyModel extends Model {
    public PresetSavedSuccessfullyModel(Action action) {
        super(action);
    }
}
