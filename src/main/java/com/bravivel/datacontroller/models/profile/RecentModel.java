/*
 * Wraps the list of recent content with the given Action. The list reference is stored as passed,
 * so getData returns the caller's own list, and later edits stay visible.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.RecentsModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.common.IContent;

/**
 * Model to send Recent content
 */

public class RecentModel extends Model implements RecentsModelID {

    private List<IContent> data;

    public RecentModel(Action action, List<IContent> data) {
        super(action);
        this.data = data;
    }

    public List<IContent> getData() {
        return data;
    }
}
