package com.bravivel.datacontroller;

import com.bravivel.nimbus_sdk.handlers.ResponseHandler;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;

import ru.ralmezo.resources.errors.WebError;

/**
 * Response handler that reports errors to the interactor's observers under the given action.
 * Subclasses handle the result in onCompleted.
 */
public abstract class ErrorResponseHandler<T> extends ResponseHandler<T> {

    private final Interactor interactor;
    private final Action action;

    public ErrorResponseHandler(Interactor interactor, Action action) {
        this.interactor = interactor;
        this.action = action;
    }

    @Override
    public void onError(WebError error) {
        interactor.notifyObserversOnError(getErrorData(interactor, action, error));
    }

    /**
     * The label prefers the error's string resource and falls back to its message text, as in
     * Interactor.onPlayerError.
     */
    static ErrorData getErrorData(Interactor interactor, Action action, WebError error) {
        String label = error.getMessageTextResID() != null
                ? interactor.getContext().getString(error.getMessageTextResID())
                : error.getMessageText();
        return new ErrorData(action, label, error);
    }
}
