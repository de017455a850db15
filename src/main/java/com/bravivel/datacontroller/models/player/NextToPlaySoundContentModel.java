/*
 * Holds the sound content that should play next, wrapped with the given Action. The single value
 * is stored as passed and returned by the getter without checks.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.NextToPlaySoundContentModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

/**
 * Model that represent next object fot playing in Main Player object
 */

public class NextToPlaySoundContentModel extends Model implements NextToPlaySoundContentModelID {
    private ISoundContent content;

    /**
     * The argument named next is what getContent later returns.
     */
    public NextToPlaySoundContentModel(Action action, ISoundContent next){
        super(action);
        this.content = next;
    }

    public ISoundContent getContent() {
        return content;
    }
}
