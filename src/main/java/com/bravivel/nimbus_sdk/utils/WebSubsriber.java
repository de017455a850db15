/*
 * Reactive Streams subscriber for flowable requests that hands its Subscription to the
 * ResponseHandler for cancellation and routes each item, error and completion back to it.
 */
package com.bravivel.nimbus_sdk.utils;

import com.bravivel.nimbus_sdk.handlers.ResponseHandler;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.resources.errors.WebError;

/**
 * Subscriber for flowable rxjava reponses
 */

public class WebSubsriber<T> implements Subscriber<T> {

    private ResponseHandler handler;

    public WebSubsriber(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Subscription s) {
        handler.setSubscription(s);
    }

    @Override
    public void onNext(T t) {
        // Items that are not BaseResponse instances skip the error check, and each item that is
        // delivered reaches the handler's onCompleted through its onNext.
        if (t instanceof BaseResponse) {
            WebError error = ((BaseResponse) t).getError(null);
            // An error carried inside a BaseResponse is delivered to the handler's onError
            // rather than to its onNext.
            if (error == null)
                handler.onNext(t);
            else
                handler.onError(error);
        } else
            handler.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        handler.onError(t);

    }

    @Override
    public void onComplete() {
        // Completion is a no-op in ResponseHandler unless a subclass overrides onComplete.
        handler.onComplete();
    }
}
