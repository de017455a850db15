/*
 * Request action that carries a caller id and a serverUpdate flag, which is false unless set.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetBlogListAction extends Action {

    private boolean serverUpdate = false;

    public GetBlogListAction(String callerId) {
        super(callerId);
    }

    public boolean isServerUpdate() {
        return serverUpdate;
    }

    /**
     * Returns this so the flag can be set inline, as in new
     * GetBlogListAction(id).setServerUpdate(true).
     */
    public GetBlogListAction setServerUpdate(boolean serverUpdate) {
        this.serverUpdate = serverUpdate;
        return this;
    }

}
