/*
 * Dialog that asks the user to answer a ChallengeRequiredError challenge. The challenge travels in
 * the fragment arguments built by getBundle and is read back in onCreate. Its Base64 image, if
 * present, is shown through Glide, and Confirm passes the challenge state and the typed answer to
 * the listener. setListener must be called before the dialog can be dismissed, because onDismiss
 * calls the listener without a null check.
 */
package co.lorretia.mind.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorretia.mind.R;
import co.lorretia.mind.views.NimbusEditText;

import com.bumptech.glide.Glide;

import ru.ralmezo.resources.errors.ChallengeRequiredError;

public class DialogChallenge extends NimbusDialogFragment {

    private ChallengeRequiredError.Challenge challenge;

    private View ivBack;
    private NimbusEditText etChallenge;
    private View btnConfirm;
    private ImageView ivIcon;

    private DialogDialogChallengeListener listener;

    /**
     * Meant for setArguments, so that resumeBundle can find the challenge under the same
     * "challenge" key.
     */
    public static Bundle getBundle(ChallengeRequiredError.Challenge challenge) {
        Bundle args = new Bundle();
        args.putSerializable("challenge", challenge);
        return args;
    }

    /**
     * If the arguments are missing or hold another type, an exception is thrown inside the try and
     * the dialog dismisses itself.
     */
    private void resumeBundle() {
        try {
            challenge = (ChallengeRequiredError.Challenge) getArguments().getSerializable("challenge");
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeBundle();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // The window flags need API 21; the try also absorbs a null window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            }
        } catch (Exception e) {

        }
        return dialog;
    }

    @LayoutRes
    @Override
    protected int getLayoutResource() {
        return R.layout.dialog_challenge;
    }

    @Override
    protected View initUI(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        etChallenge = view.findViewById(R.id.et_challenge);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        ivIcon = view.findViewById(R.id.iv_icon);
        return view;
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // An empty or null image hides the icon; otherwise the string is Base64-decoded and Glide
        // loads the raw bytes.
        if (!TextUtils.isEmpty(challenge.getImage())) {
            Glide.with(getContext())
                    .load(getDecodedImage())
                    .into(ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(view -> dismiss());

        btnConfirm.setOnClickListener(view -> {
            // An empty field does nothing and keeps the dialog open. A non-empty answer is sent
            // together with the challenge state, and the dismiss that follows then fires
            // listener.onDismiss, so a confirm produces both callbacks in that order.
            if (!TextUtils.isEmpty(etChallenge.getText())) {
                listener.onChoiceChallenge(challenge.getState(), etChallenge.getText().toString());
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss();
    }

    private byte[] getDecodedImage() {
        // Base64.DEFAULT accepts the standard alphabet with line breaks; an invalid string makes
        // decode throw IllegalArgumentException.
        return Base64.decode(challenge.getImage(), Base64.DEFAULT);
    }

    public void setListener(DialogDialogChallengeListener listener) {
        this.listener = listener;
    }

    public interface DialogDialogChallengeListener {
        void onChoiceChallenge(String state, String answer);

        void onDismiss();
    }
}
