/*
 * Carries only its Action and no data. Receivers tell it apart by its class and that Action.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.PreferencesModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class PreferencesModel extends Model implements PreferencesModelID {
    public PreferencesModel(Action action) {
        super(action);
    }
}
