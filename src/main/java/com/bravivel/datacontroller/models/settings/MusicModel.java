/*
 * Pairs an id string with the Action given to the Model base class. The id is stored unchanged and
 * returned by getId.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.MusicModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class MusicModel extends Model implements MusicModelID {

    private String id;

    public MusicModel(Action action, String id) {
        super(action);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
