package com.bravivel.nimbus_sdk.utils;

import com.bravivel.nimbus_sdk.handlers.ResponseHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import ru.ralmezo.everhelpersdk.BaseResponse;
import ru.ralmezo.resources.errors.WebError;

/**
 * Observer for singleton|flowable rxjava reponses
 */

public class WebObserver<T> implements Observer<T> {

    private ResponseHandler handler;

    public WebObserver(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable d) {
        handler.setSubscription(d);
    }

    @Override
    public void onNext(T t) {
        // A BaseResponse can carry an error inside a normal emission. Such an item is turned into
        // one error callback instead of being delivered as data.
        if (t instanceof BaseResponse) {
            WebError error = ((BaseResponse) t).getError(null);
            if (error != null) {
                handler.onError(error);
            } else
                handler.onNext(t);
        } else
            handler.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        handler.onError(e);
    }

    @Override
    public void onComplete() {
        // Forwarded to ResponseHandler.onComplete, which ignores it.
        handler.onComplete();
    }
}
