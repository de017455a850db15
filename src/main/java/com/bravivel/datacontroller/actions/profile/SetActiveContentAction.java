/*
 * Marks a sound content item as active, exposing only its type and id.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;

public class SetActiveContentAction extends Action {

    private ISoundContent content;

    public SetActiveContentAction(String name, ISoundContent content) {
        super(name);
        this.content = content;
    }

    /**
     * Read from the content on each call, not at construction; null content throws here rather
     * than in the constructor.
     */
    public SoundType getSoundType() {
        return content.getType();
    }

    public String getID() {
        return content.getSoundId();
    }
}
