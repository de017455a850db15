/*
 * Reports bell playback progress as three long values wrapped with the given Action. Each is
 * stored as passed, with no range checks between progress and duration.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.PlayerProgressModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class PlayerBellProgressModel extends Model implements PlayerProgressModelID {

    private long duration;
    private long progress;
    private long bellRemind;

    public PlayerBellProgressModel(Action action, long duration, long progress, long bellRemind) {
        super(action);
        this.duration = duration;
        this.progress = progress;
        this.bellRemind = bellRemind;
    }

    public long getDuration() {
        return duration;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Returns the bellRemind value given to the constructor, under a getter name that differs from
     * the field.
     */
    public long getBellRemindCount() {
        return bellRemind;
    }
}
