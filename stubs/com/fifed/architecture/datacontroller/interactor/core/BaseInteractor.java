// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.datacontroller.interactor.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.fifed.architecture.datacontroller.interactor.observer.interfaces.ObserverInteractor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the user's actions and hands every result and error to all registered observers. It also
 * watches the network and reports each change of connectivity to itself and to the observers.
 */
public abstract class BaseInteractor {

    private final Context context;
    private final List<ObserverInteractor> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    protected BaseInteractor(Context context) {
        this.context = context;
        connected = isConnected();
        watchConnectivity();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs the action at once on the caller's thread.
     */
    public void sendUserAction(Action action) {
        onUserAction(action);
    }

    public abstract void onUserAction(Action action);

    public abstract void onObserverIsDestroyed(String observerTag);

    /**
     * Called on every change of connectivity, before the observers hear of it.
     */
    protected void onInternetConnectionStateChanged(boolean isConnected) {
    }

    public void registerObserver(ObserverInteractor observer) {
        if (observer != null && !observers.contains(observer))
            observers.add(observer);
    }

    public void unregisterObserver(ObserverInteractor observer) {
        observers.remove(observer);
    }

    public void notifyObserversOnUpdateData(final Model model) {
        runOnMain(() -> {
            for (ObserverInteractor observer : observers)
                observer.onUpdateData(model);
        });
    }

    public void notifyObserversOnError(final ErrorData errorData) {
        runOnMain(() -> {
            for (ObserverInteractor observer : observers)
                observer.onError(errorData);
        });
    }

    /**
     * Observers are views, so a result that arrives on another thread is posted to the main one.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mainHandler.post(runnable);
    }

    private void watchConnectivity() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean nowConnected = isConnected();
                // The sticky broadcast on registration repeats the known state; only changes count.
                if (nowConnected == connected)
                    return;
                connected = nowConnected;
                onInternetConnectionStateChanged(nowConnected);
                for (ObserverInteractor observer : observers)
                    observer.onInternetConnectionStateChanged(nowConnected);
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            if (Build.VERSION.SDK_INT >= 33)
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                appContext.registerReceiver(receiver, filter);
        } catch (RuntimeException e) {
            // Without the receiver connectivity changes are simply not reported.
        }
    }

    private boolean isConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
