package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.SetFavoriteModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform User about results of Make Content IsFavorite query
 */

public class SetFavoriteModel extends Model implements SetFavoriteModelID {
    /**
     * Holds no result fields; the action is the only data it carries.
     */
    public SetFavoriteModel(Action action) {
        super(action);
    }
}
