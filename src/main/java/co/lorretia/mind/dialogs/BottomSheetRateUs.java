/*
 * Rating prompt shown as a bottom sheet with never, rate-now and later buttons. Each button maps
 * to one Listener callback and then hides the sheet, and hide() closes it from outside with no
 * callback.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.lorretia.mind.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetRateUs extends NimbusBottomSheetDialog {
    private static final String TAG = "BottomSheetRateUs";

    private BottomSheetBehavior<View> behavior;
    /**
     * Set only by show; if the sheet is rebuilt without show it stays null, and the buttons then
     * only hide.
     */
    private Listener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        final View view = View.inflate(getContext(), R.layout.simple_bottom_sheet_rate_us, null);
        dialog.setContentView(view);

        behavior = BottomSheetBehavior.from((View) view.getParent());

        // The ids do not match the choices: cancel_button means never, continue_button means rate
        // now and later_button means rate later.
        view.findViewById(R.id.cancel_button)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoiceNever();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.continue_button)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoiceRateNow();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.later_button)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoiceRateLater();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        return dialog;
    }

    public void show(FragmentActivity activity, Listener listener) {
        this.listener = listener;
        show(activity.getSupportFragmentManager(), TAG);
    }

    public void hide() {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public interface Listener {
        void onChoiceNever();

        void onChoiceRateNow();

        void onChoiceRateLater();
    }

    /**
     * Nothing is written to outState and super is not called, so the superclass's dialog state is
     * not saved for this sheet.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
