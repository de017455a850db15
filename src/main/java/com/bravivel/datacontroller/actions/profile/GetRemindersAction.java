/*
 * Requests the reminder list; it carries nothing except the action name.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetRemindersAction extends Action {
    public GetRemindersAction(String name) {
        super(name);
    }
}
