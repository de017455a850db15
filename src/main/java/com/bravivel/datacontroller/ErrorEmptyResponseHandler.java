package com.bravivel.datacontroller;

import com.bravivel.nimbus_sdk.handlers.EmptyResponseHandler;
import com.fifed.architecture.datacontroller.interaction.core.Action;

import ru.ralmezo.resources.errors.WebError;

/**
 * Handler for calls without a result: completion does nothing unless overridden, errors go to
 * the interactor's observers under the given action.
 */
public class ErrorEmptyResponseHandler extends EmptyResponseHandler {

    private final Interactor interactor;
    private final Action action;

    public ErrorEmptyResponseHandler(Interactor interactor, Action action) {
        this.interactor = interactor;
        this.action = action;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(WebError error) {
        interactor.notifyObserversOnError(ErrorResponseHandler.getErrorData(interactor, action, error));
    }
}
