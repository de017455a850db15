/*
 * Bundles a list of ISingle items with the Action handed to the Model base class. The list is
 * stored by reference without copying, so getData exposes the caller's list.
 */
package com.bravivel.datacontroller.models.singles;

import com.bravivel.datacontroller.models._interfaces.SinglesListModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISingle;

public class SinglesListModel extends Model implements SinglesListModelID {

    private List<ISingle> data;

    public SinglesListModel(Action action, List<ISingle> data) {
        super(action);
        this.data = data;
    }

    public List<ISingle> getData() {
        return data;
    }
}
