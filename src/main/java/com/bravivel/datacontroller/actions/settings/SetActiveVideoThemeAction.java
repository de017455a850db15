/*
 * Settings action that carries a caller id and a video theme id string. Both are fixed at
 * construction and passed unchanged to whatever handles the action.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetActiveVideoThemeAction extends Action {

    private String themeID;

    public SetActiveVideoThemeAction(String callerId, String themeID) {
        super(callerId);
        this.themeID = themeID;
    }

    public String getThemeID() {
        return themeID;
    }

}
