/*
 * Asks for one sound content item to be removed from downloads; the item reference is stored as
 * passed and returned as is.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class RemoveFromDownloadAction extends Action {

    private ISoundContent content;

    public RemoveFromDownloadAction(String name, ISoundContent content) {
        super(name);
        this.content = content;
    }

    public ISoundContent getContent() {
        return content;
    }
}
