/*
 * Adapts the response handler to completable requests: one lazily built WebCompletableObserver
 * reports back to it, and any completion with data collapses into the no-argument onCompleted.
 */
package com.bravivel.nimbus_sdk.handlers;

import com.bravivel.nimbus_sdk.utils.WebCompletableObserver;

import io.reactivex.CompletableObserver;

/**
 * Handler for completable rxjava response
 */

public abstract class EmptyResponseHandler extends ResponseHandler implements IEmptyResponseHandler {

    private WebCompletableObserver observer;

    @Override
    public void onCompleted(Object object) {
        onCompleted();
    }

    @Override
    public CompletableObserver getCompletableObserver() {
        // Built once per handler and then reused for every call.
        if (observer == null)
            observer = new WebCompletableObserver(this);
        return observer;
    }
}
