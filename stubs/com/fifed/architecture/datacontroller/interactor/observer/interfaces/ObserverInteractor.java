// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.datacontroller.interactor.observer.interfaces;

import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Receives what the interactor sends to its registered observers.
 */
public interface ObserverInteractor {

    void onUpdateData(Model model);

    void onError(ErrorData data);

    void onPreloadFinished(Action action);

    void onInternetConnectionStateChanged(boolean isInternetConnectionAvailable);
}
