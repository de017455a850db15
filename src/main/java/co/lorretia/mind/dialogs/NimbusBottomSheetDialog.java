/*
 * Switches the host activity's window to full screen as soon as this bottom sheet is created.
 * Utils.disableFullScreen is called on dismiss, before the base dismissal runs.
 */
package co.lorretia.mind.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import co.lorretia.mind.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class NimbusBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs an attached activity when onCreate runs.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Utils.disableFullScreen(getActivity());
        super.onDismiss(dialog);
    }
}
