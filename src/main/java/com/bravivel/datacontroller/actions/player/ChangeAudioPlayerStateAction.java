/*
 * Wraps one PlayerAction command for the audio player under an action name; the command is fixed
 * at construction and exposed read-only.
 */
package com.bravivel.datacontroller.actions.player;

import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.fifed.architecture.datacontroller.interaction.core.Action;

public class ChangeAudioPlayerStateAction extends Action {

    private PlayerAction action;

    public ChangeAudioPlayerStateAction(String name, PlayerAction action) {
        super(name);
        this.action = action;
    }

    public PlayerAction getAction() {
        return action;
    }
}
