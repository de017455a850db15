/*
 * Queries the cache state of one sound identified by its URL string, which is stored as passed,
 * null included.
 */
package com.bravivel.datacontroller.actions.player;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetSoundCacheStateAction extends Action {

    private String url;

    public GetSoundCacheStateAction(String name, String url) {
        super(name);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
