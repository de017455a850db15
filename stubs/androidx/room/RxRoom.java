/*
 * Replacement for androidx.room.RxRoom of Room's RxJava 2 artifact (androidx.room:room-rxjava2).
 * Maven Central serves that artifact only at 2.0.0, whose RxRoom lacks the methods that
 * room-compiler 2.6.1 generates calls to. Only those methods are here, written for this project.
 */
package androidx.room;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public class RxRoom {

    private static final Object CHANGED = new Object();

    /**
     * Runs the query on the database's executor when subscribed, and again each time the
     * InvalidationTracker reports a change in one of the tables. Never completes; cancelling
     * removes the tracker observer. A null result (no row for a single-object query) emits nothing.
     */
    public static <T> Flowable<T> createFlowable(RoomDatabase database, boolean inTransaction,
                                                 String[] tableNames, Callable<T> callable) {
        Scheduler scheduler = Schedulers.from(inTransaction
                ? database.getTransactionExecutor() : database.getQueryExecutor());
        Maybe<T> query = Maybe.fromCallable(callable);
        return Flowable.create((FlowableEmitter<Object> emitter) -> {
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emitter.onNext(CHANGED);
                }
            };
            // addObserver reads the database, so this runs on the scheduler, not the caller
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(CHANGED);
        }, BackpressureStrategy.LATEST)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .concatMapMaybe(changed -> query);
    }

    /**
     * Runs the query on the subscriber's thread. The generated callable throws
     * EmptyResultSetException when there is no row, which reaches the subscriber as onError.
     */
    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
