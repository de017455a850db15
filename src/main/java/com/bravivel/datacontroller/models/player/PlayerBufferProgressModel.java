/*
 * Reports how far the player has buffered, together with the SoundType and id string that identify
 * the item being buffered. All three values are stored as passed.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.PlayerBufferProgressModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.enums.SoundType;

/**
 * Model to inform user about player buffer progress
 */

public class PlayerBufferProgressModel extends Model implements PlayerBufferProgressModelID{

    private int progress;
    private SoundType type;

    /**
     * Carried alongside type so the receiver can match the progress to a specific item.
     */
    private String id;

    public PlayerBufferProgressModel(Action action, int progress, SoundType type, String id) {
        super(action);
        this.progress = progress;
        this.type = type;
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public SoundType getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
