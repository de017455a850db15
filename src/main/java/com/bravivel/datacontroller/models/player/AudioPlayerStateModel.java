/*
 * Reports the audio player's state for a piece of sound content, paired with the Action given to
 * the Model superclass. Both values are stored as passed and exposed through getters, with no
 * checks for null.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models._interfaces.PlayerStateModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

/**
 * Model to inform User about audio player state
 */

public class AudioPlayerStateModel extends Model implements PlayerStateModelID{

    private ISoundContent content;
    /**
     * Stored independently of content, so a caller may pass a state that does not relate to the
     * content it sent.
     */
    private PlayerState state;

    public AudioPlayerStateModel(Action action, ISoundContent content, PlayerState state) {
        super(action);
        this.content = content;
        this.state = state;
    }

    public ISoundContent getContent() {
        return content;
    }

    public PlayerState getState() {
        return state;
    }
}
