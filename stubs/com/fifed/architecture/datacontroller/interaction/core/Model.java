// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.datacontroller.interaction.core;

/**
 * A result delivered to the observers. It keeps the action it answers, which routes it.
 */
public abstract class Model {

    private final Action action;

    public Model(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
