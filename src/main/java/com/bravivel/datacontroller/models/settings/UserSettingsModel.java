/*
 * Wraps an ILocalSettings object with the Action passed to the Model base class. The object is
 * held by reference, so getSettings returns the very instance the constructor received.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings;

public class UserSettingsModel extends Model implements UserSettingsModelID {

    private ILocalSettings settings;

    public UserSettingsModel(Action action, ILocalSettings settings) {
        super(action);
        this.settings = settings;
    }

    public ILocalSettings getSettings() {
        return settings;
    }
}
