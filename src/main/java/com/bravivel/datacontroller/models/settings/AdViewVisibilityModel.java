/*
 * Carries one boolean visibility flag with the Action given to the Model base class. No setter
 * exists, so isVisible returns the value fixed at construction.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.AdViewVisibilityModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class AdViewVisibilityModel extends Model implements AdViewVisibilityModelID {

    private boolean isVisible;

    public AdViewVisibilityModel(Action action, boolean isVisible) {
        super(action);
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
