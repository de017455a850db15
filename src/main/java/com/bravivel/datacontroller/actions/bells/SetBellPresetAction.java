/*
 * Carries a user's bell preset to whatever handles the named action, holding it unchanged as
 * given.
 */
package com.bravivel.datacontroller.actions.bells;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.utils.BellPresetManager;

public class SetBellPresetAction extends Action{
    /**
     * Stored as passed, so null is kept, and later changes to the preset object show through.
     */
    private BellPresetManager.UserPreset preset;

    public SetBellPresetAction(String name, BellPresetManager.UserPreset preset) {
        super(name);
        this.preset = preset;
    }

    public BellPresetManager.UserPreset getPreset() {
        return preset;
    }
}
