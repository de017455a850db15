/*
 * Signals that the user stopped the track; it carries nothing besides the action name.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class StopTrackFromUserAction extends Action {
    public StopTrackFromUserAction(String name) {
        super(name);
    }
}
