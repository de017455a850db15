/*
 * Settings action that carries a caller id and one boolean, fixed at construction and read back
 * through isEnabled.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetVideoThemeEnabledAction extends Action {

    private boolean isEnabled;

    public SetVideoThemeEnabledAction(String callerId, boolean isEnabled) {
        super(callerId);
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

}
