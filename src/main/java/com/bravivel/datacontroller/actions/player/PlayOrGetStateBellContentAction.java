/*
 * Bundles what a bell playback or state request needs: the bell itself plus two long timing
 * values, all fixed in the constructor and read back through getters.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.IBell;

public class PlayOrGetStateBellContentAction extends Action {

    private long trackLength;
    private long bellRepeatTime;
    private IBell bellToPlay;

    /**
     * No checks are made here: zero, negative or null arguments are stored unchanged for the
     * handler to interpret.
     */
    public PlayOrGetStateBellContentAction(String name, long trackLength, long bellRepeatTime, IBell bellToPlay) {
        super(name);
        this.trackLength = trackLength;
        this.bellRepeatTime = bellRepeatTime;
        this.bellToPlay = bellToPlay;
    }

    public long getTrackLength() {
        return trackLength;
    }

    public long getBellRepeatTime() {
        return bellRepeatTime;
    }

    public IBell getBellToPlay() {
        return bellToPlay;
    }
}
