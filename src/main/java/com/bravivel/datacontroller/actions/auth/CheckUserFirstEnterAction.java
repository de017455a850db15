/*
 * Action with no payload; the handler receives nothing but the action id.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class CheckUserFirstEnterAction extends Action {
    public CheckUserFirstEnterAction(String actionID) {
        super(actionID);
    }
}
