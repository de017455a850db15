/*
 * Has the same shape as the audio player command action but is addressed to the bell player: one
 * PlayerAction, set in the constructor and only read afterwards.
 */
package com.bravivel.datacontroller.actions.player;

import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.fifed.architecture.datacontroller.interaction.core.Action;

public class ChangeBellPlayerStateAction extends Action {

    private PlayerAction action;

    public ChangeBellPlayerStateAction(String name, PlayerAction action) {
        super(name);
        this.action = action;
    }

    public PlayerAction getAction() {
        return action;
    }
}
