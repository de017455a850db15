// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.application.core;

import android.app.Application;
import android.content.Context;

import com.fifed.architecture.datacontroller.interactor.core.BaseInteractor;

/**
 * Keeps the application context and creates the interactor at start-up.
 */
public abstract class BaseApp extends Application {

    protected static Context context;
    private static BaseInteractor interactor;

    public static Context getContext() {
        return context;
    }

    /**
     * The interactor that takes the user's actions; null before the application is created.
     */
    public static BaseInteractor getActionInterface() {
        return interactor;
    }

    public abstract BaseInteractor getInteractor();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before getInteractor, which builds the interactor on this context.
        context = this;
        interactor = getInteractor();
    }
}
