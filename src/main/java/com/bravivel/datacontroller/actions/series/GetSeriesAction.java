/*
 * Request action that carries a caller id and a forceCacheLoading flag. Unlike the single-item
 * variant, the flag can still be changed through its setter after construction.
 */
package com.bravivel.datacontroller.actions.series;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetSeriesAction extends Action {

    private boolean forceCacheLoading;

    public GetSeriesAction(String callerId, boolean forceCacheLoading) {
        super(callerId);
        this.forceCacheLoading = forceCacheLoading;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }

    public void setForceCacheLoading(boolean forceCacheLoading) {
        this.forceCacheLoading = forceCacheLoading;
    }

}
