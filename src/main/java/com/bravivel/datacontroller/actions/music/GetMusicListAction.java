/*
 * Requests the music list, carrying one flag, usePresets, that is set once in the constructor and
 * only read afterwards.
 */
package com.bravivel.datacontroller.actions.music;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetMusicListAction extends Action{
    private boolean usePresets;

    public GetMusicListAction(String name, boolean usePresets) {
        super(name);
        this.usePresets = usePresets;
    }

    public boolean isUsePresets() {
        return usePresets;
    }
}
