/*
 * Settings action that carries a caller id and a theme id string. Both are fixed at construction
 * and passed unchanged to whatever handles the action.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetActiveAppThemeAction extends Action {

    private String themeID;

    public SetActiveAppThemeAction(String callerId, String themeID) {
        super(callerId);
        this.themeID = themeID;
    }

    public String getThemeID() {
        return themeID;
    }

}
