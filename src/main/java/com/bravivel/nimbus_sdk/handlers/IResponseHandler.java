package com.bravivel.nimbus_sdk.handlers;

import com.bravivel.nimbus_sdk.utils.IObserver;

/**
 * Response handler interface for single|flowable requests
 */

public interface IResponseHandler<T> extends IErrorHandler, IObserver<T> {

    /**
     * ResponseHandler forwards every onNext item here.
     */
    void onCompleted(T data);

    void onNext(T data);

}
