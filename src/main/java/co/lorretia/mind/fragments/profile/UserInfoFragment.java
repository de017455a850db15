/*
 * Shows and edits the user's profile: display name, login, gender, registration date and account
 * type, along with login and logout entry points. On registration it asks for profile info and
 * user settings. The profile reply fills the fields and rebinds a watcher that tracks whether the
 * typed name differs from the stored one, and the settings reply supplies the gender. A name is
 * sent on the keyboard's Done action, with an error message if it is invalid, or silently on back
 * press if it changed. Logout and a successful login both ask for profile and settings again and
 * report an analytics event, so the authorized and guest layouts are switched through the same
 * profile path.
 */
package co.lorretia.mind.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import co.lorretia.mind.AuthorizeActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.utils.NimbusSpecialInformer;

import com.bravivel.datacontroller.account_manager.IAppAccount;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.profile.SetGenderAction;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.models._interfaces.LogOutModelID;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models._interfaces.UserSettingsModelID;
import com.bravivel.datacontroller.models.auth.LogOutModel;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.text.SimpleDateFormat;

import ru.ralmezo.resources.enums.Gender;

public class UserInfoFragment extends NimbusFragment implements ProfileInfoModelID, UserSettingsModelID, LogOutModelID {

    // ######################################## VARIABLES #############################################

    private View ivBack, bbLogout, containerName, containerUsername, containerGender, containerRegistration, containerAccountType, containerLogin;
    private TextView tvUserNameTitle, tvUserName, tvUserGender, tvRegDate, tvAccountType;
    private EditText etName;
    /**
     * True while the edited text differs from the stored name. It is cleared when a new profile is
     * shown and after a valid name is sent.
     */
    private boolean wasNameChange;
    /**
     * Kept so the previous watcher can be removed before the next profile reply. Otherwise each
     * reply would add another watcher comparing against an older profile.
     */
    private TextWatcher nameWatcher;
    /**
     * Request code for the login activity, matched in onActivityResult.
     */
    private final int ACTIVITY_LOGIN_REQ = 202;


    // ########################################## METHODS #############################################


    @Override
    public boolean onBackPressed() {
        // Any pending name edit is sent before the base class handles leaving the screen.
        tryUpdateName();
        return super.onBackPressed();
    }

    @Override
    protected void initUI(View view) {
        ivBack = view.findViewById(R.id.iv_back);
        tvUserNameTitle = view.findViewById(R.id.tv_name_title);
        etName = view.findViewById(R.id.et_name);
        tvUserName = view.findViewById(R.id.tv_name);
        tvUserGender = view.findViewById(R.id.tv_gender);
        tvRegDate = view.findViewById(R.id.tv_reg_date);
        tvAccountType = view.findViewById(R.id.tv_account_type);
        bbLogout = view.findViewById(R.id.bb_logout);
        containerName = view.findViewById(R.id.ll_container_name);
        containerUsername = view.findViewById(R.id.ll_container_username);
        containerGender = view.findViewById(R.id.ll_container_gender);
        containerRegistration = view.findViewById(R.id.ll_container_registration);
        containerAccountType = view.findViewById(R.id.ll_container_account);
        containerLogin = view.findViewById(R.id.ll_container_login);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBackPressed();
            }
        });

        bbLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(new LogOutAction(getObserverTag()));
            }
        });

        // This watcher only hides the floating title while the field is empty. INVISIBLE keeps the
        // title's space in the layout.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvUserNameTitle.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the framework also apply its default handling for the
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // With true, an invalid name shows an error to the user instead of being
                    // ignored.
                    updateName(true);
                }
                return false;
            }
        });

        containerGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), containerGender, Gravity.BOTTOM);
                popup.getMenuInflater().inflate(R.menu.gender_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Gender gender;
                        // Any menu item other than male or female maps to UNKNOWN.
                        switch (item.getItemId()) {
                            case R.id.action_male:
                                gender = Gender.MALE;
                                break;
                            case R.id.action_female:
                                gender = Gender.FEMALE;
                                break;
                            default:
                                gender = Gender.UNKNOWN;
                        }
                        sendAction(new SetGenderAction(getObserverTag(), gender));
                        // The label is updated right away, without waiting for a settings reply.
                        onHandleUserGender(gender);
                        return true;
                    }
                });
                popup.show();
            }
        });


        containerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful result is handled in onActivityResult, which reloads the profile.
                startActivityForResult(new Intent(getActivity(), AuthorizeActivity.class), ACTIVITY_LOGIN_REQ);
            }
        });
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new GetProfileInfoAction(getObserverTag()));
        sendAction(new GetUserSettingsAction(getObserverTag()));
    }

    // ############################################ MODELS ############################################

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof ProfileInfoModel) {
            ProfileInfoModel model = (ProfileInfoModel) data;
            onHandleProfileInfo(model.getData());
        } else if (data instanceof UserSettingsModel) {
            UserSettingsModel model = (UserSettingsModel) data;
            onHandleUserGender(model.getSettings().getUserSettings().getGender());
        } else if (data instanceof LogOutModel) {
            // After logout the profile and settings are fetched again, so the screen switches to
            // the guest layout.
            sendAction(new GetProfileInfoAction(getObserverTag()));
            sendAction(new GetUserSettingsAction(getObserverTag()));
            sendAction(new UpdateAnalyticInfoAction(getObserverTag(), UpdateAnalyticInfoAction.Action.LOGOUT));
        }
    }

    private void onHandleProfileInfo(final IAppAccount info) {
        String registrationDate = "";
        try {
            // The pattern gives the day, the abbreviated month in the default locale, and a
            // four-digit year. Any exception, such as a missing date, leaves the date text empty.
            registrationDate = new SimpleDateFormat("dd MMM yyyy").format(info.getRegistrationDate());
        } catch (Exception e) {
        }
        // The old watcher is removed before setText, so loading the stored name is not counted as
        // a user edit.
        if (nameWatcher != null) {
            etName.removeTextChangedListener(nameWatcher);
        }
        etName.setText(info.getUserName());
        // The new watcher is added only after setText, so the flag is reset by hand to match the
        // loaded text.
        wasNameChange = false;
        etName.addTextChangedListener(nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // If the stored name cannot be compared, for example because it is null, any
                    // typing counts as a change.
                    wasNameChange = !info.getUserName().equals(s.toString());
                } catch (Exception e) {
                    wasNameChange = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvUserName.setText(info.getUserLogin());
        tvRegDate.setText(registrationDate);
        tvAccountType.setText(getString(info.isPremium() ? R.string.premium : R.string.free));

        // Authorized users see the name, login, registration, account type and logout rows; guests
        // see only the login row. The gender row is shown in both cases.
        containerName.setVisibility(info.isAuthorized() ? View.VISIBLE : View.GONE);
        containerUsername.setVisibility(info.isAuthorized() ? View.VISIBLE : View.GONE);
        containerRegistration.setVisibility(info.isAuthorized() ? View.VISIBLE : View.GONE);
        containerAccountType.setVisibility(info.isAuthorized() ? View.VISIBLE : View.GONE);
        bbLogout.setVisibility(info.isAuthorized() ? View.VISIBLE : View.GONE);

        containerLogin.setVisibility(info.isAuthorized() ? View.GONE : View.VISIBLE);
    }

    private void onHandleUserGender(Gender gender) {
        // Any value other than MALE or FEMALE shows the unknown-gender text.
        switch (gender) {
            case MALE:
                tvUserGender.setText(R.string.male);
                break;
            case FEMALE:
                tvUserGender.setText(R.string.female);
                break;
            default:
                tvUserGender.setText(R.string.gender_unknown);
                break;
        }
    }

    @Override
    public void onError(ErrorData errorData) {

    }

    // ########################################### UTILS ##############################################

    private void tryUpdateName() {
        // Called on back press and sends silently. An invalid name is dropped without a message,
        // and the flag stays set.
        if (wasNameChange) {
            updateName(false);
        }
    }

    private void updateName(boolean showInfo) {
        // The text is parsed twice, once here to validate it and once below to build the request.
        if (isNameInputFieldValid(showInfo)) {
            String[] names = separateName(etName.getText().toString());
            // separateName returns zero, one or two parts. A single word is sent as the first name
            // with null for the second, and two words fill both fields.
            if (names.length == 1) {
                sendAction(new UpdateProfileInfoAction(getObserverTag(), names[0], null));
            } else if (names.length == 2) {
                sendAction(new UpdateProfileInfoAction(getObserverTag(), names[0], names[1]));
            }

            // Cleared only after a valid send, so a rejected name is still treated as pending.
            wasNameChange = false;
        }
    }


    private boolean isNameInputFieldValid(boolean showInfo) {
        boolean isValid = true;
        String[] names = separateName(etName.getText().toString());
        // An empty array is the only invalid result, and it covers empty, blank and too-long
        // input.
        if (names.length == 0) {
            isValid = false;
            if (showInfo) {
                NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_invalid_username));
            }
        }
        return isValid;
    }

    private String[] separateName(String name) {
        if (TextUtils.isEmpty(name)) {
            return new String[]{};
        }
        // Commas become spaces, then each run of whitespace becomes one comma. For example, "a  b"
        // becomes "a,b", which splits to ["a","b"]. Leading and trailing whitespace is trimmed
        // first, so " a b" also gives ["a","b"]; whitespace only gives [""], which is rejected.
        String pattern = ",";
        String trim_pattern = "\\s+";
        name = name.replaceAll(pattern, " ").trim().replaceAll(trim_pattern, pattern);

        String[] names = name.split(",");
        // More than two words is rejected. For example, "a b c" becomes "a,b,c", which splits into
        // three parts and returns an empty array.
        if (names.length < 1 || names.length > 2 || TextUtils.isEmpty(names[0])) {
            return new String[]{};
        }
        return names;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed login reloads data and reports the login event. A cancelled login
        // changes nothing.
        if (requestCode == ACTIVITY_LOGIN_REQ && resultCode == Activity.RESULT_OK) {
            sendAction(new GetProfileInfoAction(getObserverTag()));
            sendAction(new GetUserSettingsAction(getObserverTag()));
            sendAction(new UpdateAnalyticInfoAction(getObserverTag(), UpdateAnalyticInfoAction.Action.LOGIN));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_user_info;
    }
}
