/*
 * Action with no payload; the base Action keeps only its id.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class LogOutAction extends Action {
    public LogOutAction(String actionID) {
        super(actionID);
    }
}
