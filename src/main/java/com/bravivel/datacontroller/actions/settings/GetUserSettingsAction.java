/*
 * Settings request action whose only data is the caller id passed to Action.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetUserSettingsAction extends Action {

    public GetUserSettingsAction(String callerId) {
        super(callerId);
    }

}
