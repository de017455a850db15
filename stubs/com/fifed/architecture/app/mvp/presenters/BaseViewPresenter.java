// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.mvp.presenters;

import com.fifed.architecture.app.application.core.BaseApp;
import com.fifed.architecture.app.mvp.views.ActivityView;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.fifed.architecture.datacontroller.interactor.core.BaseInteractor;
import com.fifed.architecture.datacontroller.interactor.observer.interfaces.ObserverInteractor;

/**
 * Links an activity to the application's interactor: it registers as an observer, passes the
 * interactor's callbacks to the activity and the activity's actions to the interactor.
 */
public abstract class BaseViewPresenter implements ObserverInteractor {

    private ActivityView activityView;

    public BaseViewPresenter(ActivityView activityView) {
        this.activityView = activityView;
        BaseInteractor interactor = BaseApp.getActionInterface();
        if (interactor != null)
            interactor.registerObserver(this);
    }

    public void onUserMadeAction(Action action) {
        BaseInteractor interactor = BaseApp.getActionInterface();
        if (interactor != null)
            interactor.sendUserAction(action);
    }

    public void notifyObserverIsDestroyed(String observerTag) {
        BaseInteractor interactor = BaseApp.getActionInterface();
        if (interactor != null)
            interactor.onObserverIsDestroyed(observerTag);
    }

    /**
     * Called when the activity is destroyed; no callback reaches it afterwards.
     */
    public void onPresenterDestroy() {
        BaseInteractor interactor = BaseApp.getActionInterface();
        if (interactor != null)
            interactor.unregisterObserver(this);
        activityView = null;
    }

    @Override
    public void onUpdateData(Model model) {
        if (activityView != null)
            activityView.onUpdateData(model);
    }

    @Override
    public void onError(ErrorData data) {
        if (activityView != null)
            activityView.onError(data);
    }

    @Override
    public void onPreloadFinished(Action action) {
        if (activityView != null)
            activityView.onPreloadFinished(action);
    }

    @Override
    public void onInternetConnectionStateChanged(boolean isInternetConnectionAvailable) {
        if (activityView != null)
            activityView.onInternetConnectionStateChanged(isInternetConnectionAvailable);
    }
}
