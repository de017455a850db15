/*
 * Full-screen dialog offering two ways to pick an image, plus cancel. With a listener set, each
 * image option calls its callback and dismisses the dialog; without one, those taps do nothing and
 * the dialog stays open. Cancel always dismisses. The window gets black status and navigation bars
 * on a dark overlay background.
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

public class DialogChoiceImage extends NimbusDialogFragment {

    /**
     * tv_add_photo is wired to onChoiceTakePhoto and tv_choice_photo to onChoiceTakePicture.
     */
    private View tvTakePhoto;
    private View tvTakePicture;
    private View tvCancel;

    private DialogAddPhotoListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                // The same black is used for both the navigation bar and the status bar; both
                // setters exist only from API 21, which the surrounding check ensures.
                int blackColor = getResources().getColor(R.color.black);
                dialog.getWindow().setNavigationBarColor(blackColor);
                dialog.getWindow().setStatusBarColor(blackColor);
            }
        } catch (Exception e) {

        }
        return dialog;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_choice_image;
    }

    @Override
    protected View initUI(View view) {
        tvTakePhoto = view.findViewById(R.id.tv_add_photo);
        tvTakePicture = view.findViewById(R.id.tv_choice_photo);
        tvCancel = view.findViewById(R.id.cancel_button);
        return view;
    }

    @Override
    protected void setListeners() {
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss sits inside the null check, so the dialog closes only once a
                // callback has actually been made.
                if (listener != null) {
                    listener.onChoiceTakePhoto();
                    dismiss();
                }
            }
        });

        tvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChoiceTakePicture();
                    dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(DialogAddPhotoListener listener) {
        this.listener = listener;
    }

    public interface DialogAddPhotoListener {
        void onChoiceTakePhoto();

        void onChoiceTakePicture();
    }

    /**
     * Overrides the base class's window background with the dark_overlay color, the same one
     * DialogDoNotDisturb uses.
     */
    @Override
    protected int getDialogWindowBackground() {
        return R.color.dark_overlay;
    }
}
