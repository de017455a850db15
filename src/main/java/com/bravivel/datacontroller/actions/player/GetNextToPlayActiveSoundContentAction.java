/*
 * Asks for the active sound content that is next to play, with a forceCacheLoading flag fixed at
 * construction and exposed through its getter.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetNextToPlayActiveSoundContentAction extends Action {

    private boolean forceCacheLoading;

    public GetNextToPlayActiveSoundContentAction(String name, boolean forceCacheLoading) {
        super(name);
        this.forceCacheLoading = forceCacheLoading;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }
}
