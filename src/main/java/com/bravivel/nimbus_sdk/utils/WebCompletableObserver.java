/*
 * Bridges a completable stream to an EmptyResponseHandler: the subscription goes to the handler so
 * that cancelRequest can dispose it, completion calls the no-argument onCompleted, and errors go
 * through the handler's throwable-to-WebError conversion.
 */
package com.bravivel.nimbus_sdk.utils;

import com.bravivel.nimbus_sdk.handlers.EmptyResponseHandler;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Observer for completable rxjava reponses
 */

public class WebCompletableObserver implements CompletableObserver {

    private EmptyResponseHandler handler;

    public WebCompletableObserver(EmptyResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable d) {
        handler.setSubscription(d);

    }

    @Override
    public void onComplete() {
        handler.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        handler.onError(e);
    }
}
