/*
 * Tells the receiver whether the rate message should be shown, as a single boolean alongside the
 * Action. The flag is fixed at construction.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.RateMessageStateModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform User if rate message is required
 */

public class RateMessageStateModel extends Model implements RateMessageStateModelID {

    private boolean needToShow;

    public RateMessageStateModel(Action action, boolean needToShow) {
        super(action);
        this.needToShow = needToShow;
    }

    public boolean isNeedToShow() {
        return needToShow;
    }
}
