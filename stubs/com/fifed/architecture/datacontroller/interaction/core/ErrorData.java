// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.datacontroller.interaction.core;

/**
 * A failure delivered to the observers: the action that failed, a message for the user (may be
 * null) and the error itself.
 */
public class ErrorData {

    private final Action action;
    private final String globalErrorMessage;
    private final Throwable error;

    public ErrorData(Action action, String globalErrorMessage, Throwable error) {
        this.action = action;
        this.globalErrorMessage = globalErrorMessage;
        this.error = error;
    }

    public Action getAction() {
        return action;
    }

    public String getGlobalErrorMessage() {
        return globalErrorMessage;
    }

    public Throwable getError() {
        return error;
    }
}
