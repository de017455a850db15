/*
 * Request action that carries a caller id, passed to the Action base class, plus an item id and a
 * forceCacheLoading flag. All three are fixed at construction.
 */
package com.bravivel.datacontroller.actions.series;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetSeriaAction extends Action {

    private String id;
    private boolean forceCacheLoading;

    public GetSeriaAction(String callerId, String id, boolean forceCacheLoading) {
        super(callerId);
        this.id = id;
        this.forceCacheLoading = forceCacheLoading;
    }

    public String getId() {
        return id;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }

}
