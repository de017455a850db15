/*
 * Serves as the common base for the app's dialog fragments. It sets a transparent window
 * background, the DialogStyle animations and full-screen mode, and returns false for back
 * handling. Data, error and click callbacks are empty. On Lollipop and later it colours the status
 * and navigation bars from the theme attribute nimbus_color_bg_secondary. Utils.disableFullScreen
 * runs on the activity after each dismissal.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import co.lorretia.mind.R;
import co.lorretia.mind.utils.Utils;

import com.fifed.architecture.app.dialogs.core.BaseDialogFragment;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public abstract class NimbusDialogFragment extends BaseDialogFragment {

    /**
     * Returns true only when show threw an IllegalStateException, meaning the dialog was not
     * shown. It returns false after a normal show.
     */
    public boolean showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        boolean allowed = false;
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException illegalState) {
            allowed = true;
        }

        return allowed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //system bars color
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

                // resolveAttribute with reference resolution on leaves the final colour value in
                // data, which is then used for both bars.
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.nimbus_color_bg_secondary, typedValue, true);
                int colorSystemBars = typedValue.data;
                dialog.getWindow().setNavigationBarColor(colorSystemBars);
                dialog.getWindow().setStatusBarColor(colorSystemBars);
            }
        } catch (Exception e) {
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after the base dismissal, so the activity leaves full screen once the dialog
        // is gone.
        Utils.disableFullScreen(getActivity());
    }

    @Override
    protected int getDialogWindowBackground() {
        return android.R.color.transparent;
    }

    @Override
    protected int getWindowAnimStyle() {
        return R.style.DialogStyle;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onUpdateData(Model model) {

    }

    @Override
    public void onError(ErrorData errorData) {

    }

    @Override
    public void onClick(View view) {

    }
}
