// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.fragments.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fifed.architecture.app.activities.core.BaseActivity;
import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * A screen of a BaseActivity. While its view exists it is registered with the activity as an
 * observer and gets the models meant for it; without a view (under the top of the back stack) it
 * observes passively.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, BaseActivity.FragmentObserver {

    private static final String OBSERVER_TAG_KEY = "com.fifed.architecture.observer_tag";

    private String observerTag;

    @LayoutRes
    protected abstract int getLayoutResource();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag survives re-creation, so replies to requests sent before still find the fragment.
        if (savedInstanceState != null && savedInstanceState.getString(OBSERVER_TAG_KEY) != null)
            observerTag = savedInstanceState.getString(OBSERVER_TAG_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(OBSERVER_TAG_KEY, getObserverTag());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        setListeners();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).registerObserver(this);
            onFragmentRegisteredAsObserver();
        }
    }

    @Override
    public void onDestroyView() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).unregisterObserver(this);
            onFragmentUnregisteredAsObserver();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).removeObserver(this);
        super.onDestroy();
    }

    protected void initUI(View root) {
    }

    protected void setListeners() {
    }

    /**
     * Called each time the view is created and the fragment is registered as an observer: requests
     * sent from here get their replies in onUpdateData.
     */
    protected void onFragmentRegisteredAsObserver() {
    }

    /**
     * Called when the view goes and the fragment stops observing actively.
     */
    protected void onFragmentUnregisteredAsObserver() {
    }

    @Override
    public void onUpdateData(Model model) {
    }

    @Override
    public void onError(ErrorData errorData) {
    }

    /**
     * A model meant for the fragment that arrived while it had no view.
     */
    @Override
    public void onPassiveObserveUpdateData(Model model) {
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Runs the activity's back handling, as the back key does.
     */
    protected void initBackPressed() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    protected void changeFragmentTo(FragmentData fragmentData) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).changeFragmentTo(fragmentData);
    }

    protected void sendAction(Action action) {
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).userMadeAction(action);
    }

    @Override
    public String getObserverTag() {
        if (observerTag == null)
            observerTag = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        return observerTag;
    }

    /**
     * The arguments bundle; changes to it are kept with the fragment's state.
     */
    @Nullable
    protected Bundle getFragmentData() {
        return getArguments();
    }

    @Override
    public void onClick(View v) {
    }
}
