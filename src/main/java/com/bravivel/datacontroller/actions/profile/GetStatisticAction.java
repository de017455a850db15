/*
 * Requests statistics with one boolean, dellay, set in the constructor and returned unchanged by
 * isDellay.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetStatisticAction extends Action{
    boolean dellay;

    public GetStatisticAction(String name,boolean dellay) {
        super(name);
        this.dellay = dellay;
    }

    public boolean isDellay() {
        return dellay;
    }
}
