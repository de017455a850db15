/*
 * Informational dialog with a single button that dismisses it; its window is styled like
 * DialogChoiceImage's, with black system bars and the dark_overlay background.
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

public class DialogDoNotDisturb extends NimbusDialogFragment {

    private View btnDone;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // All window setup sits in try/catch, so a missing window or an unsupported call leaves
        // the default appearance instead of failing dialog creation.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                int blackColor = getResources().getColor(R.color.black);
                dialog.getWindow().setNavigationBarColor(blackColor);
                dialog.getWindow().setStatusBarColor(blackColor);
            }
        } catch (Exception e) {

        }
        return dialog;
    }


    @Override
    protected int getDialogWindowBackground() {
        return R.color.dark_overlay;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_do_not_disturb;
    }

    @Override
    protected View initUI(View view) {
        btnDone = view.findViewById(R.id.btn_ok);
        return view;
    }

    @Override
    protected void setListeners() {
        // btn_ok is the only control, and no listener is notified when the dialog closes.
        btnDone.setOnClickListener(view -> dismiss());
    }
}
