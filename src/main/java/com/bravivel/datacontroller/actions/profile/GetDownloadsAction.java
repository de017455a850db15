/*
 * Requests downloaded content for one voice, with a flag for forced cache loading; both values are
 * fixed at construction, and the voice may be null since nothing checks it.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.enums.Voice;

public class GetDownloadsAction extends Action {

    private Voice voice;
    private boolean forceCacheLoading;

    public GetDownloadsAction(String name, Voice voice, boolean forceCacheLoading) {
        super(name);
        this.voice = voice;
        this.forceCacheLoading = forceCacheLoading;
    }

    public Voice getVoice() {
        return voice;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }
}
