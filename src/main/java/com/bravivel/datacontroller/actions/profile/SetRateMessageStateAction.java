/*
 * Carries a new rate message state for the handler of the named action; the value is stored and
 * returned unchanged.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.utils.RateManager;

public class SetRateMessageStateAction extends Action {

    private RateManager.State state;

    public SetRateMessageStateAction(String name, RateManager.State state) {
        super(name);
        this.state = state;
    }

    public RateManager.State getState() {
        return state;
    }
}
