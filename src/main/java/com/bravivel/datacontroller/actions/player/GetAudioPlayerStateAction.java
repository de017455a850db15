/*
 * Requests the audio player state, carrying only the action name given to the constructor.
 */
package com.bravivel.datacontroller.actions.player;

import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetAudioPlayerStateAction extends Action {

    private PlayerAction action;

    public GetAudioPlayerStateAction(String name) {
        super(name);
    }
}
