// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.datacontroller.interaction.core;

/**
 * A user request sent to the interactor. The observer tag names the sender; a single-response
 * action's models go only to the observer with the same tag.
 */
public abstract class Action {

    private final String observerTag;
    private final boolean singleResponse;

    public Action(String observerTag) {
        this(observerTag, false);
    }

    public Action(String observerTag, boolean singleResponse) {
        this.observerTag = observerTag;
        this.singleResponse = singleResponse;
    }

    public String getObserverTag() {
        return observerTag;
    }

    public boolean isSingleResponse() {
        return singleResponse;
    }
}
