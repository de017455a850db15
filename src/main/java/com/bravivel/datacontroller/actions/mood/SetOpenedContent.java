package com.bravivel.datacontroller.actions.mood;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

/**
 * Action recording that a content was opened, with the time it was opened at.
 */
public class SetOpenedContent extends Action {
    private ISoundContent content;
    private Long timeStamp;

    public SetOpenedContent(String actionID, ISoundContent content, Long timeStamp) {
        super(actionID);
        this.content = content;
        this.timeStamp = timeStamp;
    }

    public ISoundContent getContent() {
        return content;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }
}
