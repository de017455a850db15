package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.LeaveFeedbackModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform User if Leave Feedback dialog is required
 */

public class LeaveFeedbackModel extends Model implements LeaveFeedbackModelID {
    /**
     * Holds no flag. Receiving this model is the signal, with only the action attached.
     */
    public LeaveFeedbackModel(Action action) {
        super(action);
    }
}
