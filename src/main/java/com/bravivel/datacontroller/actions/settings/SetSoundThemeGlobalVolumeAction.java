/*
 * Settings action that carries a caller id and a float sound level. The value is not checked, so
 * any float, negative or large, passes through unchanged.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SetSoundThemeGlobalVolumeAction  extends Action {

    private float soundLevel;

    public SetSoundThemeGlobalVolumeAction(String callerId, float soundLevel) {
        super(callerId);
        this.soundLevel = soundLevel;
    }

    public float getSoundLevel() {
        return soundLevel;
    }

}
