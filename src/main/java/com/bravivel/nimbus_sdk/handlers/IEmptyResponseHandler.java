package com.bravivel.nimbus_sdk.handlers;

import com.bravivel.nimbus_sdk.utils.IObserverEmpty;

/**
 * Interface for completable rxjava response handler methods list
 */

public interface IEmptyResponseHandler extends IErrorHandler, IObserverEmpty {

    /**
     * Called when the completable finishes without error.
     */
    void onCompleted();

}
