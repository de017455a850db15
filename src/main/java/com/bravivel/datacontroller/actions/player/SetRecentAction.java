/*
 * Records a sound content item together with a long duration for the recent list; both are stored
 * as passed and read back through getters.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class SetRecentAction extends Action {

    private ISoundContent content;
    private long duration;

    public SetRecentAction(String name, ISoundContent content, long duration) {
        super(name);
        this.content = content;
        this.duration = duration;
    }

    public ISoundContent getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }
}
