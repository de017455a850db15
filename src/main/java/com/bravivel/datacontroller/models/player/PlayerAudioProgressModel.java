/*
 * Reports audio playback progress: a duration, a position and a flag. The three values are copied
 * from the constructor arguments, and the getters return them unchanged.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.PlayerProgressModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to inform user about audio player progress
 */

public class PlayerAudioProgressModel extends Model implements PlayerProgressModelID{
    private long duration;
    private long progress;
    /**
     * Set by the caller and never derived from duration and progress here. For example, progress
     * 96 of duration 100 can still arrive with false if the caller passes false.
     */
    private boolean progressMoreThen95Percent;

    public PlayerAudioProgressModel(Action action, long duration, long progress, boolean progressMoreThen95Percent) {
        super(action);
        this.duration = duration;
        this.progress = progress;
        this.progressMoreThen95Percent = progressMoreThen95Percent;
    }

    public long getDuration() {
        return duration;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isProgressMoreThen95Percent() {
        return progressMoreThen95Percent;
    }
}
