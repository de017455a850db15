/*
 * Signs a user in by email and password, or starts Google or Facebook sign-in, through the hosting
 * AuthorizeActivity. The button handlers cast getActivity() to that class, so this fragment works
 * only inside it. The forgot-password link switches to SIGN_FORGOT_PASSWORD.
 */
package co.lorretia.mind.fragments.auth;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.NimbusSpecialInformer;

public class SignInFragment extends NimbusFragment {

    private View ivBack;

    private EditText etEmail;
    private EditText etPass;

    private View btnConfirm;
    private View tvForgot;

    private View btnGoogle;
    private View btnFb;

    @Override
    protected void initUI(View fragmentView) {
        ivBack = fragmentView.findViewById(R.id.iv_back);
        etEmail = fragmentView.findViewById(R.id.et_email);
        etPass = fragmentView.findViewById(R.id.et_pass);
        btnConfirm = fragmentView.findViewById(R.id.btn_confirm);
        tvForgot = fragmentView.findViewById(R.id.tv_forgot);
        btnGoogle = fragmentView.findViewById(R.id.btn_google);
        btnFb = fragmentView.findViewById(R.id.btn_fb);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        btnConfirm.setOnClickListener(v -> makeAction());
        tvForgot.setOnClickListener(v -> changeFragmentTo(new NimbusFragmentData(FragmentID.SIGN_FORGOT_PASSWORD)));
        btnGoogle.setOnClickListener(v -> ((AuthorizeActivity) getActivity()).makeAuthWithGoogle());
        btnFb.setOnClickListener(v -> ((AuthorizeActivity) getActivity()).makeAuthWithFacebook());
    }

    private void makeAction() {
        // The && short-circuits, so a bad email shows only the email error, and the password is
        // checked only after the email passes.
        if (isEmailInputFieldValid() && isPasswordFieldValid()) {
            ((AuthorizeActivity) getActivity()).makeNativeSignIn(etEmail.getText().toString(), etPass.getText().toString());
        }
    }

    private boolean isEmailInputFieldValid() {
        // Empty text fails first. Otherwise the whole text must match Patterns.EMAIL_ADDRESS.
        boolean isValid = !TextUtils.isEmpty(etEmail.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches();
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_wrong_email));
        }
        return isValid;
    }

    private boolean isPasswordFieldValid() {
        // The only rule is a length of at least 8 characters: "abcdefg" (7) fails and "abcdefgh"
        // passes.
        boolean isValid = !TextUtils.isEmpty(etPass.getText()) && etPass.getText().toString().length() >= 8;
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_wrong_password));
        }
        return isValid;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_in;
    }
}
