/*
 * Settings action that carries a caller id and one boolean, fixed at construction and read back
 * through isVisible.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class ChangeAdViewVisibilityAction extends Action {

    private boolean isVisible;

    public ChangeAdViewVisibilityAction(String callerId, boolean isVisible) {
        super(callerId);
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

}
