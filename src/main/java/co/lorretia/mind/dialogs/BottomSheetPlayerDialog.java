/*
 * Bottom-sheet prompt with cancel and continue buttons; each button reports its choice to the
 * listener given to show and then hides the sheet.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.lorretia.mind.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetPlayerDialog extends NimbusBottomSheetDialog {
    private static final String TAG = "BottomSheetSeriesOrderDialog";

    /**
     * Null until onCreateDialog has run, so hide() only works once the dialog has been created.
     */
    private BottomSheetBehavior<View> behavior;
    private BottomSheetSeriesOrderDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        final View view = View.inflate(getContext(), R.layout.simple_bottom_sheet_player_dialog, null);
        dialog.setContentView(view);

        behavior = BottomSheetBehavior.from((View) view.getParent());

        view.findViewById(R.id.cancel_button)
                .setOnClickListener(v -> {
                    // The listener lives only in a field set by show, so after the fragment is
                    // recreated from saved state it is null and the button just hides the sheet.
                    if (listener != null) listener.onChoiceCancel();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.continue_button)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoiceContinue();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        return dialog;
    }

    public void show(FragmentActivity activity, BottomSheetSeriesOrderDialogListener listener) {
        this.listener = listener;
        show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Closes the sheet from outside through the same hidden state the buttons use, without
     * notifying the listener.
     */
    public void hide() {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public interface BottomSheetSeriesOrderDialogListener {
        void onChoiceCancel();

        void onChoiceContinue();
    }
}
