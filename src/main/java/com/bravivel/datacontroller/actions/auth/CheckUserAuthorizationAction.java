/*
 * Action with no payload; only its id, passed to Action, reaches the handler.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class CheckUserAuthorizationAction extends Action {
    public CheckUserAuthorizationAction(String actionID) {
        super(actionID);
    }
}
