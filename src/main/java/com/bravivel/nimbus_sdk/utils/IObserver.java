/*
 * Lets a handler supply the scheduler and the observer or subscriber for a request's stream.
 */
package com.bravivel.nimbus_sdk.utils;

import io.reactivex.Observer;
import io.reactivex.Scheduler;

import org.reactivestreams.Subscriber;

/**
 * Observer interface for single|flowable rxjava requests
 */

public interface IObserver<T> {

    Scheduler getScheduler();

    Observer<T> getObserver();

    Subscriber<T> getSubscriber();

}
