/*
 * Wraps a bell preset and its list of bells in a Model built around the given Action. The
 * constructor keeps both references as passed, and the getters return those same objects, so
 * changes to the list are seen by every holder.
 */
package com.bravivel.datacontroller.models.bells;

import com.bravivel.datacontroller.models._interfaces.BellListModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IBellPreset;

/**
 * Model to send list of bells to User
 */

public class BellListModel extends Model implements BellListModelID {

    private IBellPreset presset;

    private List<IBell> data;

    public BellListModel(Action action, IBellPreset presset, List<IBell> data){
        super(action);
        this.presset = presset;
        this.data = data;
    }

    public List<IBell> getData() {
        return data;
    }

    public IBellPreset getPresset() {
        return presset;
    }
}
