/*
 * Bundles a list of IBlog items with the Action passed to the Model base class. The list is kept
 * by reference, not copied, and getData returns that same list.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.BlogModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBlog;

public class BlogListModel extends Model implements BlogModelID {

    private List<IBlog> data;

    public BlogListModel(Action action, List<IBlog> data) {
        super(action);
        this.data = data;
    }

    public List<IBlog> getData() {
        return data;
    }
}
