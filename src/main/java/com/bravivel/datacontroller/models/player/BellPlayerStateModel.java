/*
 * Reports a PlayerState for the bell player, wrapped with the given Action. Unlike the audio state
 * model, it carries no content, only the state object as passed.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models._interfaces.PlayerStateModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class BellPlayerStateModel extends Model implements PlayerStateModelID {
    private PlayerState state;
    public BellPlayerStateModel(Action action, PlayerState state) {
        super(action);
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }
}
