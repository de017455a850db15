/*
 * Bottom-sheet menu for a theme with set, delete and cancel rows. show stores the listener and two
 * flags, and onCreateDialog reads the flags while building the view. A flagged row is removed with
 * GONE and gets no click handler; the other rows call the listener and hide the sheet.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import co.lorretia.mind.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetThemeMenu extends NimbusBottomSheetDialog {
    private static final String TAG = "BottomSheetThemeMenu";

    private BottomSheetBehavior<View> behavior;
    private BottomSheetThemeMenuListener listener;
    /**
     * Read only inside onCreateDialog, so changing them after the dialog is built has no effect;
     * after recreation they fall back to false and both rows show.
     */
    private boolean hideDeleteBtn;
    private boolean hideSetBtn;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        final View view = View.inflate(getContext(), R.layout.simple_bottom_sheet_video_themes_menu, null);
        dialog.setContentView(view);

        behavior = BottomSheetBehavior.from((View) view.getParent());

        final View setThemeBtn = view.findViewById(R.id.ll_container_set_theme);
        // Example: show(activity, true, false, l) leaves only the set-theme and cancel rows.
        if (hideSetBtn) {
            setThemeBtn.setVisibility(View.GONE);
        } else {
            setThemeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onChoiceSetTheme();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }

        final View deleteThemeBtn = view.findViewById(R.id.ll_container_delete_theme);
        if (hideDeleteBtn) {
            deleteThemeBtn.setVisibility(View.GONE);
        } else {
            deleteThemeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onChoiceDeleteTheme();
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        }

        // Cancel is always shown and never calls the listener.
        view.findViewById(R.id.ll_container_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                });

        return dialog;
    }

    /**
     * The fields must be assigned before show, since the dialog is created afterwards and reads
     * them then.
     */
    public void show(FragmentActivity activity, boolean hideDeleteBtn, boolean hideSetBtn, BottomSheetThemeMenuListener listener) {
        this.listener = listener;
        this.hideDeleteBtn = hideDeleteBtn;
        this.hideSetBtn = hideSetBtn;
        show(activity.getSupportFragmentManager(), TAG);
    }

    public interface BottomSheetThemeMenuListener {
        void onChoiceSetTheme();
        void onChoiceDeleteTheme();
    }
}
