/*
 * Settings action that carries a caller id, a theme id and an int sound level. This level is an
 * int, unlike the float used by the global volume action.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetSoundThemeSettingsAction extends Action {

    private String themeID;
    private int soundLevel;

    /**
     * The parameter named level is stored as soundLevel with no range check.
     */
    public SetSoundThemeSettingsAction(String callerId, String themeID, int level) {
        super(callerId);
        this.themeID = themeID;
        this.soundLevel = level;
    }

    public String getThemeID() {
        return themeID;
    }

    public int getSoundLevel() {
        return soundLevel;
    }
}
