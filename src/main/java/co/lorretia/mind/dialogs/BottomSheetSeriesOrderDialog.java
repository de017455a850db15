/*
 * Two-button bottom sheet that reports cancel or continue to the listener supplied in show and
 * then hides itself. Its listener interface has the same shape as the one in
 * BottomSheetPlayerDialog, but the two types are separate.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.lorretia.mind.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetSeriesOrderDialog extends NimbusBottomSheetDialog {
    private static final String TAG = "BottomSheetSeriesOrderDialog";

    /**
     * Obtained from the parent of the inflated content, which is the sheet container that
     * BottomSheetDialog creates; it is only available after setContentView.
     */
    private BottomSheetBehavior<View> behavior;
    private BottomSheetSeriesOrderDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        final View view = View.inflate(getContext(), R.layout.simple_bottom_sheet_series_order_dialog, null);
        dialog.setContentView(view);

        behavior = BottomSheetBehavior.from((View) view.getParent());

        view.findViewById(R.id.cancel_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs first while the sheet is still on screen, then the
                        // sheet hides; with no listener, the tap still closes the sheet.
                        if (listener != null) listener.onChoiceCancel();
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                });

        view.findViewById(R.id.continue_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onChoiceContinue();
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                });

        return dialog;
    }

    /**
     * Stores the listener before calling show so that it is in place when a button is tapped; TAG
     * names the fragment in the activity's support fragment manager.
     */
    public void show(FragmentActivity activity, BottomSheetSeriesOrderDialogListener listener) {
        this.listener = listener;
        show(activity.getSupportFragmentManager(), TAG);
    }

    public interface BottomSheetSeriesOrderDialogListener {
        void onChoiceCancel();

        void onChoiceContinue();
    }
}
