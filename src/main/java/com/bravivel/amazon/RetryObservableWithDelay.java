package com.bravivel.amazon;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after delayMillis, at most maxRetries times, and only for errors of
 * the given classes (any error when none is given). Other errors pass through at once.
 */
public class RetryObservableWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int delayMillis;
    private final List<Class<? extends Throwable>> retryOn;
    private int retryCount;

    @SafeVarargs
    public RetryObservableWithDelay(int maxRetries, int delayMillis, Class<? extends Throwable>... retryOn) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryOn = Arrays.asList(retryOn);
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> {
            if (++retryCount <= maxRetries && isRetryable(error)) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(error);
        });
    }

    private boolean isRetryable(Throwable error) {
        if (retryOn.isEmpty()) {
            return true;
        }
        for (Class<? extends Throwable> c : retryOn) {
            if (c.isInstance(error)) {
                return true;
            }
        }
        return false;
    }
}
