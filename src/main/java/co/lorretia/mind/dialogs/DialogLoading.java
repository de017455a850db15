/*
 * Shows the dialog_loading layout with no controls and no listeners. It keeps the base full-screen
 * setup but uses black system bars and a dark overlay background. Back handling returns true where
 * the base returns false.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorretia.mind.R;

public class DialogLoading extends NimbusDialogFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_loading;
    }

    @Override
    protected View initUI(View v) {
        return v;
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Returns true, unlike the false returned by NimbusDialogFragment.
     */
    @Override
    public boolean handleOnBackPressed() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Paints both bars black on Lollipop and later, instead of the theme colour the base
        // applies; errors are ignored.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //system bars color
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                int colorSystemBars = getResources().getColor(R.color.black);
                dialog.getWindow().setNavigationBarColor(colorSystemBars);
                dialog.getWindow().setStatusBarColor(colorSystemBars);
            }
        } catch (Exception e) {
        }
        return dialog;
    }

    @Override
    protected int getDialogWindowBackground() {
        return R.color.dark_overlay;
    }
}
