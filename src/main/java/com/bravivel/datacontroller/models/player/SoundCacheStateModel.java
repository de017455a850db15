/*
 * A Model that answers a cache query for one sound. It pairs the URL that was asked about with the
 * result, so a reply can be matched to its URL.
 */
package com.bravivel.datacontroller.models.player;

import com.bravivel.datacontroller.models._interfaces.SoundCacheStateModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model telling whether the sound at the URL is in the downloads.
 */
public class SoundCacheStateModel extends Model implements SoundCacheStateModelID {
    private String url;
    private Boolean cached;

    public SoundCacheStateModel(Action action, String url, Boolean cached) {
        super(action);
        this.url = url;
        this.cached = cached;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The constructor's cached must be non-null, because it is unboxed here.
     */
    public boolean isCached() {
        return cached;
    }
}
