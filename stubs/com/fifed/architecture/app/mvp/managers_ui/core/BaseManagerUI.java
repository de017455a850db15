// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.mvp.managers_ui.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.app.fragments.core.BaseFragment;
import com.fifed.architecture.app.fragments.transiotions.FragmentViewTransitionsRequest;
import com.fifed.architecture.app.mvp.managers_ui.interfaces.core.ManagerUI;
import com.fifed.architecture.app.mvp.view_notification.ViewNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an activity's screen: sets its root layout, lets the subclass put in the first fragment
 * (initUI) and opens the other screens in the fragments container.
 */
public abstract class BaseManagerUI implements ManagerUI {

    private final AppCompatActivity activity;

    public BaseManagerUI(AppCompatActivity activity) {
        this.activity = activity;
        activity.setContentView(getActivityRootLayout());
        initUI();
    }

    protected AppCompatActivity getActivity() {
        return activity;
    }

    public abstract int getActivityRootLayout();

    protected abstract int getIdFragmentsContainer();

    protected abstract void initUI();

    /**
     * The root screen that initUI puts in.
     */
    protected abstract Class<?> getFirstInStackFragmentClass();

    @Override
    public abstract void changeFragmentTo(FragmentData fragmentData);

    public abstract void onReceiveNotification(ViewNotification viewNotification);

    protected void addFragmentToContainer(BaseFragment fragment, boolean toBackStack, @Nullable Bundle bundle) {
        addFragmentToContainer(fragment, toBackStack, bundle, null);
    }

    /**
     * Shows the fragment in the container (tagged by its class name). With toBackStack it goes on
     * the back stack; without it the fragment becomes the new root and the back stack is cleared.
     * Asking for the first-in-stack screen while it exists returns to it instead.
     */
    protected void addFragmentToContainer(BaseFragment fragment, boolean toBackStack, @Nullable Bundle bundle,
                                          @Nullable FragmentViewTransitionsRequest request) {
        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = fragment.getClass().getSimpleName();

        Fragment root = manager.findFragmentByTag(tag);
        if (fragment.getClass() == getFirstInStackFragmentClass() && root != null) {
            if (bundle != null && root.getArguments() != null)
                root.getArguments().putAll(bundle);
            else if (bundle != null && !root.isStateSaved())
                root.setArguments(bundle);
            popWholeBackStack(manager);
            return;
        }

        if (bundle != null)
            fragment.setArguments(bundle);
        if (!toBackStack)
            popWholeBackStack(manager);

        FragmentTransaction transaction = manager.beginTransaction();
        if (request != null && !request.getViews().isEmpty()) {
            transaction.setReorderingAllowed(true);
            for (View view : request.getViews()) {
                String name = ViewCompat.getTransitionName(view);
                if (name != null)
                    transaction.addSharedElement(view, name);
            }
        } else {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(getIdFragmentsContainer(), fragment, tag);
        if (toBackStack)
            transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    private void popWholeBackStack(FragmentManager manager) {
        if (manager.getBackStackEntryCount() > 0 && !manager.isStateSaved())
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The fragments now added to the activity.
     */
    protected List<Fragment> getCurrentAddedFragments() {
        List<Fragment> added = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded())
                added.add(fragment);
        }
        return added;
    }

    /**
     * The id of a toolbar container in the root layout; 0 for none.
     */
    protected int getToolbarContainerID() {
        return 0;
    }

    @Nullable
    public ViewGroup getToolbarContainer() {
        return getToolbarContainerID() != 0 ? (ViewGroup) activity.findViewById(getToolbarContainerID()) : null;
    }

    /**
     * The toolbar in the toolbar container, if any.
     */
    @Nullable
    public Toolbar getToolbar() {
        ViewGroup container = getToolbarContainer();
        if (container == null)
            return null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof Toolbar)
                return (Toolbar) container.getChildAt(i);
        }
        return null;
    }
}
