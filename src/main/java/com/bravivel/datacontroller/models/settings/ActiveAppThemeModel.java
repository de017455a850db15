/*
 * Pairs an id string with the Action passed to the Model base class. The id is stored without
 * checks and read back through getId.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.ActiveAppThemeModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class ActiveAppThemeModel extends Model implements ActiveAppThemeModelID {

    private String id;

    public ActiveAppThemeModel(Action action, String id) {
        super(action);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
