/*
 * Shows a bottom-sheet menu with terms, privacy, subscription and cancel rows. The first three
 * report the choice to the listener passed to show, and every row then hides the sheet through its
 * BottomSheetBehavior.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.lorretia.mind.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetLegalMenu extends NimbusBottomSheetDialog {
    private static final String TAG = "BottomSheetLegalMenu";

    /**
     * Taken from the parent of the content view, which is the container BottomSheetDialog places
     * the content in; it exists only after onCreateDialog has run.
     */
    private BottomSheetBehavior<View> behavior;
    private BottomSheetLegalMenuListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        final View view = View.inflate(getContext(), R.layout.simple_bottom_sheet_legal_menu, null);
        dialog.setContentView(view);

        // Must follow setContentView, because before that call the inflated view has no parent.
        behavior = BottomSheetBehavior.from((View) view.getParent());

        view.findViewById(R.id.ll_container_terms)
                .setOnClickListener(v -> {
                    // The listener field is only set by show(activity, listener), so it is
                    // null after the dialog has been recreated.
                    if (listener != null) listener.onChoiceTerms();
                    // Setting the hidden state lets BottomSheetDialog close itself with its
                    // sliding animation instead of calling dismiss directly.
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.ll_container_privacy)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoicePrivacy();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.ll_container_subscription)
                .setOnClickListener(v -> {
                    if (listener != null) listener.onChoiceSubscription();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        view.findViewById(R.id.ll_container_cancel)
                .setOnClickListener(v -> {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                });

        return dialog;
    }

    /**
     * The listener is stored before showing because the click handlers read the field later, at
     * tap time.
     */
    public void show(FragmentActivity activity, BottomSheetLegalMenuListener listener) {
        this.listener = listener;
        show(activity.getSupportFragmentManager(), TAG);
    }

    public interface BottomSheetLegalMenuListener {
        void onChoiceSubscription();
        void onChoiceTerms();
        void onChoicePrivacy();
    }
}
