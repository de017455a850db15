/*
 * Requests the recent list, holding a single forceCacheLoading flag that is fixed at construction
 * and exposed by its getter.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetRecentAction extends Action {

    private boolean forceCacheLoading;

    public GetRecentAction(String name, boolean forceCacheLoading) {
        super(name);
        this.forceCacheLoading = forceCacheLoading;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }
}
