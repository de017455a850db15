// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.dialogs.core;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.fifed.architecture.app.activities.core.BaseActivity;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * A dialog of a BaseActivity: its content comes from initUI, its window from the settings below,
 * and while its view exists it observes the interactor's models like a fragment.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener, BaseActivity.FragmentObserver {

    private static final String OBSERVER_TAG_KEY = "com.fifed.architecture.observer_tag";

    private String observerTag;

    @LayoutRes
    protected abstract int getLayoutResource();

    /**
     * Returns the view to show as the dialog's content, usually the inflated one.
     */
    protected View initUI(View v) {
        return v;
    }

    protected void setListeners() {
    }

    protected void onFragmentRegisteredAsObserver() {
    }

    /**
     * True: the window fills the screen.
     */
    protected abstract boolean isFullScreen();

    @ColorRes
    protected abstract int getDialogWindowBackground();

    /**
     * A style with window animations; 0 keeps the default ones.
     */
    protected int getWindowAnimStyle() {
        return 0;
    }

    /**
     * Returns true when the dialog consumed the back press; else back closes it as usual.
     */
    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString(OBSERVER_TAG_KEY) != null)
            observerTag = savedInstanceState.getString(OBSERVER_TAG_KEY);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(OBSERVER_TAG_KEY, getObserverTag());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            if (getDialogWindowBackground() != 0)
                window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), getDialogWindowBackground())));
            if (getWindowAnimStyle() != 0)
                window.setWindowAnimations(getWindowAnimStyle());
        }
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && handleOnBackPressed());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initUI(inflater.inflate(getLayoutResource(), container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListeners();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).registerObserver(this);
            onFragmentRegisteredAsObserver();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (isFullScreen() && dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        // A dialog does not wait in a back stack, so it stops observing with its view.
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).removeObserver(this);
        super.onDestroyView();
    }

    /**
     * The host activity, through which actions reach the interactor; null in another host.
     */
    @Nullable
    protected BaseActivity getActionInterface() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @Override
    public String getObserverTag() {
        if (observerTag == null)
            observerTag = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        return observerTag;
    }

    @Override
    public void onUpdateData(Model model) {
    }

    @Override
    public void onError(ErrorData errorData) {
    }

    @Override
    public void onPassiveObserveUpdateData(Model model) {
    }

    @Override
    public void onClick(View v) {
    }
}
