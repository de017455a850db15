/*
 * Carries one sound content item for a request that either plays it or reports its state; the item
 * reference is kept as given.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class PlayOrGetStateSoundContentAction extends Action {

    private ISoundContent content;

    public PlayOrGetStateSoundContentAction(String name, ISoundContent content) {
        super(name);
        this.content = content;
    }

    public ISoundContent getContent() {
        return content;
    }
}
