// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.activities.core;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.app.fragments.core.BaseFragment;
import com.fifed.architecture.app.mvp.managers_ui.interfaces.core.ManagerUI;
import com.fifed.architecture.app.mvp.presenters.BaseViewPresenter;
import com.fifed.architecture.app.mvp.views.ActivityView;
import com.fifed.architecture.app.utils.user_informer.UserSpecialInformer;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An activity with a presenter (its link to the interactor) and a screen manager. It hands the
 * interactor's models and errors to its fragments and runs the back handling.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityView {

    /**
     * A fragment or dialog that takes models from the activity.
     */
    public interface FragmentObserver {
        String getObserverTag();

        void onUpdateData(Model model);

        void onError(ErrorData errorData);

        void onPassiveObserveUpdateData(Model model);
    }

    private static final long TWO_SECONDS = 2000;

    private BaseViewPresenter presenter;
    private ManagerUI managerUI;
    // Active observers have a view; passive ones are alive without a view (under the top of the back stack).
    private final List<FragmentObserver> activeObservers = new ArrayList<>();
    private final List<FragmentObserver> passiveObservers = new ArrayList<>();
    private long lastBackPressTime;
    private String lastErrorMessage;
    private long lastErrorTime;

    protected abstract ManagerUI getManagerUIToInit();

    public abstract BaseViewPresenter getViewPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getViewPresenter();
        managerUI = getManagerUIToInit();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null)
            presenter.onPresenterDestroy();
        presenter = null;
        super.onDestroy();
    }

    /**
     * Text shown on the first back press at the bottom of the stack; a second press within two
     * seconds leaves. 0 means back leaves at once.
     */
    @StringRes
    public int getExitWithDoubleClickText() {
        return 0;
    }

    public void userMadeAction(Action action) {
        if (presenter != null)
            presenter.onUserMadeAction(action);
    }

    public void changeFragmentTo(FragmentData fragmentData) {
        if (managerUI != null)
            managerUI.changeFragmentTo(fragmentData);
    }

    // region observers

    public void registerObserver(FragmentObserver observer) {
        passiveObservers.remove(observer);
        if (!activeObservers.contains(observer))
            activeObservers.add(observer);
    }

    /**
     * The observer lost its view but lives on: it observes passively until it is registered again.
     */
    public void unregisterObserver(FragmentObserver observer) {
        activeObservers.remove(observer);
        if (!passiveObservers.contains(observer))
            passiveObservers.add(observer);
    }

    public void removeObserver(FragmentObserver observer) {
        activeObservers.remove(observer);
        passiveObservers.remove(observer);
        if (presenter != null)
            presenter.notifyObserverIsDestroyed(observer.getObserverTag());
    }

    @Override
    public void onUpdateData(Model model) {
        for (FragmentObserver observer : new ArrayList<>(activeObservers)) {
            if (!activeObservers.contains(observer) || !isAddressee(observer, model))
                continue;
            // A fragment on its way out (the screen opened over it) keeps its view a moment longer.
            if (observer instanceof Fragment && ((Fragment) observer).isRemoving())
                observer.onPassiveObserveUpdateData(model);
            else
                observer.onUpdateData(model);
        }
        for (FragmentObserver observer : new ArrayList<>(passiveObservers)) {
            if (passiveObservers.contains(observer) && isAddressee(observer, model))
                observer.onPassiveObserveUpdateData(model);
        }
    }

    @Override
    public void onError(ErrorData errorData) {
        String message = errorData.getGlobalErrorMessage();
        if (!TextUtils.isEmpty(message)) {
            // Parallel requests failing alike show their message once.
            long now = SystemClock.uptimeMillis();
            if (!message.equals(lastErrorMessage) || now - lastErrorTime > TWO_SECONDS)
                UserSpecialInformer.showError(this, message);
            lastErrorMessage = message;
            lastErrorTime = now;
        }
        String tag = errorData.getAction() != null ? errorData.getAction().getObserverTag() : null;
        if (tag == null)
            return;
        for (FragmentObserver observer : new ArrayList<>(activeObservers)) {
            if (tag.equals(observer.getObserverTag()))
                observer.onError(errorData);
        }
    }

    @Override
    public void onPreloadFinished(Action action) {
    }

    @Override
    public void onInternetConnectionStateChanged(boolean isInternetConnectionAvailable) {
    }

    /**
     * A single-response action's model goes to the sender only; any other model to each observer
     * that implements one of the marker interfaces the model implements (a model with none goes to
     * its sender).
     */
    private boolean isAddressee(FragmentObserver observer, Model model) {
        Action action = model.getAction();
        if (action != null && action.isSingleResponse())
            return action.getObserverTag() != null && action.getObserverTag().equals(observer.getObserverTag());
        Set<Class<?>> markers = ownInterfaces(model.getClass(), Model.class);
        if (markers.isEmpty())
            return action != null && observer.getObserverTag().equals(action.getObserverTag());
        markers.retainAll(ownInterfaces(observer.getClass(), Fragment.class));
        return !markers.isEmpty();
    }

    /**
     * The interfaces that the class and its superclasses below the given base declare.
     */
    private static Set<Class<?>> ownInterfaces(Class<?> type, Class<?> base) {
        Set<Class<?>> result = new HashSet<>();
        for (Class<?> c = type; c != null && c != base && c != Object.class; c = c.getSuperclass())
            Collections.addAll(result, c.getInterfaces());
        result.remove(FragmentObserver.class);
        return result;
    }

    // endregion

    /**
     * The top fragment may consume back; else the back stack is popped; at its bottom the
     * double-press text, if any, asks for a second press before leaving.
     */
    @Override
    public void onBackPressed() {
        BaseFragment top = getTopFragment();
        if (top != null && top.onBackPressed())
            return;

        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && getExitWithDoubleClickText() != 0) {
            long now = SystemClock.uptimeMillis();
            if (lastBackPressTime == 0 || now - lastBackPressTime > TWO_SECONDS) {
                lastBackPressTime = now;
                UserSpecialInformer.showInformation(this, getString(getExitWithDoubleClickText()));
                return;
            }
            lastBackPressTime = 0;
        }
        super.onBackPressed();
    }

    /**
     * The last added top-level fragment that has a view: the screen on show.
     */
    private BaseFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isRemoving()
                    && fragment.getView() != null)
                return (BaseFragment) fragment;
        }
        return null;
    }
}
