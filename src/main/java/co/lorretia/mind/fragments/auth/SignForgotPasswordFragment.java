/*
 * Collects an email for password recovery and sends it as a ForgotPasswordAction. When a
 * ForgotPasswordModel comes back, it opens the SIGN_VERIFY screen for that email. On registration
 * it also requests user settings, but onUpdateData acts only on ForgotPasswordModel.
 */
package co.lorretia.mind.fragments.auth;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.NimbusSpecialInformer;

import com.bravivel.datacontroller.actions.auth.ForgotPasswordAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.models._interfaces.ForgotPasswordModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.auth.ForgotPasswordModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class SignForgotPasswordFragment extends NimbusFragment implements ForgotPasswordModelID, UserSettingsModelID {

    private View ivBack;
    private EditText etEmail;
    private View btnConfirm;

    @Override
    protected void initUI(View fragmentView) {
        ivBack = fragmentView.findViewById(R.id.iv_back);
        etEmail = fragmentView.findViewById(R.id.et_email);
        btnConfirm = fragmentView.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        btnConfirm.setOnClickListener(v -> makeAction());
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new GetUserSettingsAction(getObserverTag()));
    }

    @Override
    public void onUpdateData(Model o) {
        if (o instanceof ForgotPasswordModel) {
            // The email passed on is the one carried by the model, not the current text of the
            // input field.
            changeFragmentTo(new NimbusFragmentData(FragmentID.SIGN_VERIFY, SingVerifyFragment.getBundle(((ForgotPasswordModel) o).getEmail())));
        }
    }

    private void makeAction() {
        // Nothing is sent while the field fails validation. The check itself shows the error to
        // the user.
        if (isEmailInputFieldValid()) {
            sendAction(new ForgotPasswordAction(getObserverTag(), etEmail.getText().toString()));
        }
    }

    private boolean isEmailInputFieldValid() {
        // Empty text fails before the pattern runs. Otherwise the whole text must match
        // Patterns.EMAIL_ADDRESS, so leading or trailing spaces make it invalid.
        boolean isValid = !TextUtils.isEmpty(etEmail.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches();
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_wrong_email));
        }
        return isValid;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_forgot_password;
    }

}
