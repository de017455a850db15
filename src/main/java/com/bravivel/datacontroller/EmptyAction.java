package com.bravivel.datacontroller;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action for work that no screen asked for (player callbacks, background refreshes). Its tag
 * belongs to no observer, so its errors show only as the global message.
 */
public class EmptyAction extends Action {

    public EmptyAction() {
        super(EmptyAction.class.getSimpleName());
    }
}
