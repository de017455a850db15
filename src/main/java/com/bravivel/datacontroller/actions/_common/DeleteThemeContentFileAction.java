/*
 * Action that carries one IVideoTheme to its handler, which reads it through getTheme, while the
 * base Action keeps the action id.
 */
package com.bravivel.datacontroller.actions._common;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;

public class DeleteThemeContentFileAction extends Action {
    private IVideoTheme theme;

    public DeleteThemeContentFileAction(String actionID, IVideoTheme theme) {
        super(actionID);
        this.theme = theme;
    }

    public IVideoTheme getTheme() {
        return theme;
    }
}
