/*
 * Asks the audio player to move to a position held as an int; the value is stored without any
 * range check.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetAudioPlayerPositionAction extends Action {

    private int position;

    public SetAudioPlayerPositionAction(String name, int position) {
        super(name);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
