// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.mvp.views;

import com.fifed.architecture.datacontroller.interactor.observer.interfaces.ObserverInteractor;

/**
 * The activity behind a presenter: it gets the interactor's callbacks that the presenter receives.
 */
public interface ActivityView extends ObserverInteractor {
}
