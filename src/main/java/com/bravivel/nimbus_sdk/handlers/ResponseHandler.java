/*
 * Base for handlers of observable and flowable requests: a lazily created WebObserver or
 * WebSubsriber wraps the handler and calls back into it, each emitted item reaches onCompleted
 * through onNext, throwables become WebError values, and cancellation works either before or after
 * subscription through the needCancel flag.
 */
package com.bravivel.nimbus_sdk.handlers;

import com.bravivel.nimbus_sdk.utils.WebObserver;
import com.bravivel.nimbus_sdk.utils.WebSubsriber;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import ru.ralmezo.everhelpersdk.errors.EverhelperChallengeError;
import ru.ralmezo.resources.errors.ChallengeRequiredError;
import ru.ralmezo.resources.errors.WebErrorParser;

/**
 * Response handler for single|flowable rxjava requests
 */

public abstract class ResponseHandler<T> implements IResponseHandler<T> {

    private WebObserver observer;
    private WebSubsriber subsriber;
    private Disposable d;
    /**
     * Set by cancelRequest when no subscription exists yet and checked when one arrives.
     */
    private boolean needCancel;
    private Subscription s;

    @Override
    public Scheduler getScheduler() {
        return Schedulers.computation();
    }

    @Override
    public Observer<T> getObserver() {
        if (observer == null)
            observer = new WebObserver(this);
        return observer;
    }

    @Override
    public Subscriber<T> getSubscriber() {
        if (subsriber == null)
            subsriber = new WebSubsriber<>(this);
        return subsriber;
    }

    @Override
    public void onNext(T data) {
        onCompleted(data);
    }

    public void onError(Throwable throwable) {
        // A challenge error keeps its JSON and becomes a ChallengeRequiredError, and any other
        // throwable goes through WebErrorParser.
        if (throwable instanceof EverhelperChallengeError)
            onError(new ChallengeRequiredError(((EverhelperChallengeError) throwable).getJson()));
        else
            onError(WebErrorParser.getErrorFromThrowable(throwable));
    }

    /**
     * Stream completion does nothing here because results are already delivered per item.
     */
    public void onComplete() {
    }

    public void setSubscription(io.reactivex.disposables.Disposable d) {
        this.d = d;
        if (needCancel) {
            d.dispose();
        }
    }

    public void setSubscription(Subscription s) {
        this.s = s;
        if (needCancel) {
            s.cancel();
        }
    }

    /**
     * Cancels the request, or marks it to be cancelled once subscribed
     */
    public void cancelRequest() {
        // Example: cancelling before onSubscribe only sets the flag, so the later setSubscription
        // disposes or cancels at once; the flag is never cleared.
        if (d == null && s == null)
            needCancel = true;
        else {
            if (d != null) d.dispose();
            if (s != null) s.cancel();
        }
    }

}
