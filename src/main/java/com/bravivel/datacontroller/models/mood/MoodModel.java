/*
 * Packs a list of moods into a Model built on the given Action. The list reference is stored as
 * passed and returned unchanged by the getter, so later edits to it show through.
 */
package com.bravivel.datacontroller.models.mood;

import com.bravivel.datacontroller.models._interfaces.MoodModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMood;

/**
 * Model to send list of moods to User
 */

public class MoodModel extends Model implements MoodModelID {

    private List<IMood> moods;

    public MoodModel(Action action, List<IMood> moods) {
        super(action);
        this.moods = moods;
    }

    public List<IMood> getMoods() {
        return moods;
    }
}
