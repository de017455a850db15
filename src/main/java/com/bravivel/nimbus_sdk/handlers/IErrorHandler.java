package com.bravivel.nimbus_sdk.handlers;

import ru.ralmezo.resources.errors.WebError;

/**
 * Interface for response handler error handler
 */

public interface IErrorHandler {

    /**
     * Receives errors already converted to WebError by ResponseHandler.
     */
    void onError(WebError error);

}
