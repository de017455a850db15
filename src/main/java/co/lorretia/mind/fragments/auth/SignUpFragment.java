/*
 * Registers a new account through AuthorizeActivity.makeNativeSignUp from a name, email and
 * password. On registration it requests profile info, and when a ProfileInfoModel arrives it
 * prefills the name field from the account's names. separateName splits the name into one or two
 * words. Both validation and makeAction use it, so a name of three or more words is rejected
 * before sending.
 */
package co.lorretia.mind.fragments.auth;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.utils.NimbusSpecialInformer;

import com.bravivel.datacontroller.account_manager.IAppAccount;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class SignUpFragment extends NimbusFragment implements ProfileInfoModelID {

    private View ivBack;
    private EditText etName;
    private EditText etEmail;
    private EditText etPass;
    private View btnConfirm;

    @Override
    protected void initUI(View fragmentView) {
        ivBack = fragmentView.findViewById(R.id.iv_back);
        etName = fragmentView.findViewById(R.id.et_name);
        etEmail = fragmentView.findViewById(R.id.et_email);
        etPass = fragmentView.findViewById(R.id.et_pass);
        btnConfirm = fragmentView.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
        btnConfirm.setOnClickListener(v -> makeAction());
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new GetProfileInfoAction(getObserverTag(), true));
    }

    @Override
    public void onUpdateData(Model o) {
        if (o instanceof ProfileInfoModel) {
            IAppAccount appAccount = ((ProfileInfoModel) o).getData();
            if (appAccount != null) {
                String firstName = appAccount.getFirstName();
                String lastName = appAccount.getLastName();
                // Both names give "First Last" and a first name alone gives "First". A last name
                // alone leaves the field unchanged.
                if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                    etName.setText(firstName + " " + lastName);
                } else if (!TextUtils.isEmpty(firstName)) {
                    etName.setText(firstName);
                }
            }
        }
    }

    private void makeAction() {
        // Checks run in order and stop at the first failure, so at most one error message appears
        // per tap.
        if (isNameInputFieldValid() && isEmailInputFieldValid() && isPasswordFieldValid()) {
            final String[] names = separateName(etName.getText().toString());
            String secondName = null;
            // Validation already rejected zero parts, so names has one or two entries here. A
            // single word sends null as the second name.
            if (names.length == 2) {
                secondName = names[1];
            }

            ((AuthorizeActivity) getActivity()).makeNativeSignUp(
                    etEmail.getText().toString(), etPass.getText().toString(), names[0], secondName
            );
        }
    }

    /**
     * Shows the same message for empty text and for text where separateName finds no usable parts,
     * such as only commas and spaces, or three words.
     */
    private boolean isNameInputFieldValid() {
        boolean isValid = !TextUtils.isEmpty(etName.getText().toString());
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_invalid_username));
            return false;
        }

        final String[] s = separateName(etName.getText().toString());
        if (s.length == 0) {
            isValid = false;
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_invalid_username));
        }

        return isValid;
    }

    /**
     * Treats commas and runs of whitespace as separators and returns one or two parts, or an empty
     * array otherwise. For " John,  Smith ": commas become spaces, trimming gives "John   Smith",
     * the whitespace run becomes one comma ("John,Smith"), and the split yields ["John", "Smith"].
     * "A B C" splits into three parts and returns an empty array.
     */
    private String[] separateName(String value) {
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }

        value = value.replaceAll(",", " ").trim();
        // Text made only of commas and spaces is empty after trimming. Splitting it would give one
        // empty part, which the length check below would accept.
        if (value.isEmpty()) {
            return new String[0];
        }
        value = value.replaceAll("\\s+", ",");

        String[] names = value.split(",");
        if (names.length < 1 || names.length > 2) {
            names = new String[0];
        }

        return names;
    }

    private boolean isEmailInputFieldValid() {
        boolean isValid = !TextUtils.isEmpty(etEmail.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches();
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_wrong_email));
        }
        return isValid;
    }

    private boolean isPasswordFieldValid() {
        // Same rule as the sign-in screen: at least 8 characters.
        boolean isValid = !TextUtils.isEmpty(etPass.getText()) && etPass.getText().toString().length() >= 8;
        if (!isValid) {
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_wrong_password));
        }
        return isValid;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_up;
    }
}
