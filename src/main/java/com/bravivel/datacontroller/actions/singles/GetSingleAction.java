package com.bravivel.datacontroller.actions.singles;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action asking for one single by its ID.
 */
public class GetSingleAction extends Action {
    private String id;

    public GetSingleAction(String actionID, String id) {
        super(actionID);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
