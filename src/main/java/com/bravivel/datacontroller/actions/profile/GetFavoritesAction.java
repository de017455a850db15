/*
 * Requests the favorites list, carrying only a forceCacheLoading flag that is set in the
 * constructor and read through its getter.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetFavoritesAction extends Action {

    private boolean forceCacheLoading;

    public GetFavoritesAction(String name, boolean forceCacheLoading) {
        super(name);
        this.forceCacheLoading = forceCacheLoading;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }
}
