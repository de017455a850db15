package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.UpdateProfileInfoModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform User about results of some update request queries
 */

public class UpdateProfileInfoModel extends Model implements UpdateProfileInfoModelID {

    /**
     * Holds no result data. Only the action is carried, so readers rely on the model type itself.
     */
    public UpdateProfileInfoModel(Action action) {
        super(action);
    }
}
