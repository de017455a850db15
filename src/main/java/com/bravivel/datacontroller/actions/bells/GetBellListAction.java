/*
 * Names a request for the bell list; it carries nothing beyond the action name.
 */
package com.bravivel.datacontroller.actions.bells;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetBellListAction extends Action{
    public GetBellListAction(String name) {
        super(name);
    }
}
