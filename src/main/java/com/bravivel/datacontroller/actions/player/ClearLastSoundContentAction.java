/*
 * Signals that the last sound content should be cleared; only the action name travels with it.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class ClearLastSoundContentAction extends Action {
    public ClearLastSoundContentAction(String name) {
        super(name);
    }
}
