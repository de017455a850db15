/*
 * Requests moods with one flag, the only data beyond the name; unlike most actions here, the flag
 * can still be changed through its setter after construction.
 */
package com.bravivel.datacontroller.actions.mood;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetMoodsAction extends Action {

    private boolean forceCacheLoading;

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public GetMoodsAction(String name, Boolean forceCacheLoading) {
        super(name);
        this.forceCacheLoading = forceCacheLoading;
    }

    public boolean isForceCacheLoading() {
        return forceCacheLoading;
    }

    public void setForceCacheLoading(boolean forceCacheLoading) {
        this.forceCacheLoading = forceCacheLoading;
    }
}
