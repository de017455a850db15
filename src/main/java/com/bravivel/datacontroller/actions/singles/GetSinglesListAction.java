/*
 * Request action that carries a caller id and a forceCacheLoading flag. The flag can be set at
 * construction and changed later through setForceCacheLoading before a handler reads it.
 */
package com.bravivel.datacontroller.actions.singles;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetSinglesListAction extends Action {

    private boolean forceCacheLoading;

    public GetSinglesListAction(String callerId, boolean forceCacheLoading) {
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
