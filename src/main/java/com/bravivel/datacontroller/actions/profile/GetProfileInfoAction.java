/*
 * Requests profile info, optionally limited to local data.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetProfileInfoAction extends Action {
    boolean onlyLocalData;
    /**
     * Leaves onlyLocalData at its Java default of false, so isOnlyLocalData returns false for this
     * form.
     */
    public GetProfileInfoAction(String name) {
        super(name);
    }

    public GetProfileInfoAction(String name, boolean onlyLocalData) {
        super(name);
        this.onlyLocalData = onlyLocalData;
    }

    public boolean isOnlyLocalData() {
        return onlyLocalData;
    }
}
