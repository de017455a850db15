package com.bravivel.datacontroller;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Like ErrorResponseHandler, for calls that answer "nothing" with an empty stream: onFinish gets
 * each item, or null once when the stream completes without any.
 */
public abstract class ErrorResponseOrNullHandler<T> extends ErrorResponseHandler<T> {

    private boolean finished;

    public ErrorResponseOrNullHandler(Interactor interactor, Action action) {
        super(interactor, action);
    }

    abstract void onFinish(T data);

    @Override
    public void onCompleted(T data) {
        finished = true;
        onFinish(data);
    }

    @Override
    public void onComplete() {
        if (!finished) {
            finished = true;
            onFinish(null);
        }
    }
}
