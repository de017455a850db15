/*
 * Packs a list of music items into a Model built on the given Action. The list reference is kept
 * as passed, so the getter returns the caller's own list, including any later edits.
 */
package com.bravivel.datacontroller.models.music;

import com.bravivel.datacontroller.models._interfaces.MusicListModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;

/**
 * Model to send list of music to User
 */

public class MusicListModel extends Model implements MusicListModelID {

    private List<IMusic> data;

    public MusicListModel(Action action, List<IMusic> data){
        super(action);
        this.data = data;
    }

    public List<IMusic> getData() {
        return data;
    }
}
