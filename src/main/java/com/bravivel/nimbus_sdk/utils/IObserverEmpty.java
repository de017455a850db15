package com.bravivel.nimbus_sdk.utils;

import io.reactivex.CompletableObserver;
import io.reactivex.Scheduler;

/**
 * Observer interface for completable rxjava requests
 */

public interface IObserverEmpty {

    /**
     * Scheduler the handler offers for delivering completion.
     */
    Scheduler getScheduler();

    CompletableObserver getCompletableObserver();

}
