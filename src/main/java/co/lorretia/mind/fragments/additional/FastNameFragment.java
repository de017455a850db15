/*
 * Asks the user for a name during onboarding. On registration a flag is read from the fragment
 * data and the profile is requested. If the profile already has a name, the screen moves on at
 * once; otherwise the keyboard opens. Confirming (button or keyboard Done) validates the text with
 * separateName and sends a one-part or two-part name update. The update reply moves on the same
 * way. The flag picks the next screen: fast meditation when set, content otherwise.
 */
package co.lorretia.mind.fragments.additional;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.KeyboardHelper;
import co.lorretia.mind.utils.NimbusSpecialInformer;

import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.bravivel.datacontroller.models._interfaces.UpdateProfileInfoModelID;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.profile.UpdateProfileInfoModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class FastNameFragment extends NimbusFragment implements UpdateProfileInfoModelID, ProfileInfoModelID {

    private EditText etName;
    private View btnConfirm;
    /**
     * Read from fragment data by resumeBundle. It stays false when none was passed.
     */
    private boolean needFastMeditation = false;

    /**
     * Builds the arguments that resumeBundle reads back under the same key.
     */
    public static Bundle getBundle(boolean needFastMeditation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("need_fast_meditation", needFastMeditation);
        return bundle;
    }

    private void resumeBundle() {
        // If reading the fragment data throws (for example when it is absent), the flag keeps its
        // false default.
        try {
            Bundle bundle = getFragmentData();
            needFastMeditation = bundle.getBoolean("need_fast_meditation", false);
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    protected void initUI(View fragmentRootView) {
        etName = fragmentRootView.findViewById(R.id.et_name);
        btnConfirm = fragmentRootView.findViewById(R.id.ll_container_confirm);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The flag is read before the profile request so it is set by the time the reply reaches
        // onUpdateData.
        resumeBundle();
        sendAction(new GetProfileInfoAction(getObserverTag(), true));
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        // Closes the keyboard that may have been opened for an empty name.
        KeyboardHelper.hide(getActivity());
    }

    @Override
    protected void setListeners() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() != 0;
                // Only dims the button (17% alpha when empty). It stays clickable, and validation
                // in updateName rejects empty input.
                btnConfirm.setAlpha(hasText ? 1f : 0.17f);
            }
        });

        etName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateName(true);
            }
            // Returning false leaves the editor's own Done handling in place.
            return false;
        });

        btnConfirm.setOnClickListener(v -> updateName(true));
    }

    @Override
    public void onUpdateData(final Model data) {
        if (data instanceof ProfileInfoModel) {
            String name = ((ProfileInfoModel) data).getData().getUserName();
            // A user who already has a name skips this screen entirely.
            if (!TextUtils.isEmpty(name)) {
                if (needFastMeditation) {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_MEDITATION_FRAGMENT));
                } else {
                    changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT));
                }
            } else {
                // No stored name yet, so the keyboard opens for typing.
                KeyboardHelper.show(getActivity());
            }
        } else if (data instanceof UpdateProfileInfoModel) {
            // Whether the update succeeded is not checked here; any update reply moves on.
            if (needFastMeditation) {
                changeFragmentTo(new NimbusFragmentData(FragmentID.FAST_MEDITATION_FRAGMENT));
            } else {
                changeFragmentTo(new NimbusFragmentData(FragmentID.CONTENT_FRAGMENT));
            }
        }
    }

    private void updateName(final boolean showError) {
        if (isNameInputFieldValid(showError)) {
            String rawName = etName.getText().toString();

            String[] separatedName = separateName(rawName);
            // Validation has already ruled out zero parts. For example, "Ann Lee" sends "Ann" and
            // "Lee", while "Ann" sends "Ann" with null as the second part.
            if (separatedName.length == 1)
                sendAction(new UpdateProfileInfoAction(getObserverTag(), separatedName[0], null));
            else if (separatedName.length == 2)
                sendAction(new UpdateProfileInfoAction(getObserverTag(), separatedName[0], separatedName[1]));
        }
    }

    private boolean isNameInputFieldValid(final boolean showError) {
        boolean isValid = true;

        // Splits the text a second time using the same rules. Blank input, or three or more parts,
        // fails. Both callers pass true, so an error is always shown on failure.
        if (separateName(etName.getText().toString()).length == 0) {
            isValid = false;
            if (showError) {
                NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_invalid_username));
            }
        }
        return isValid;
    }

    /**
     * Commas and whitespace runs both count as separators. One or two parts are accepted; anything
     * else gives an empty array. For example, "a, b" gives ["a","b"], "a b c" gives [], and a
     * blank entry gives []. Leading and trailing whitespace is ignored: " a" gives ["a"].
     */
    private String[] separateName(final String name) {
        if (TextUtils.isEmpty(name)) return new String[0];

        // Commas become spaces first so that a comma beside spaces folds into one separator: "Ann
        // , Lee" becomes "Ann   Lee", then "Ann,Lee". Trimming before the collapse keeps a leading
        // separator from making an empty first part.
        String[] separate = name
                .replaceAll(",", " ")
                .trim()
                .replaceAll("\\s+", ",")
                .split(",");

        // Whitespace-only input trims to "" and split gives [""], length 1. The empty-first check
        // rejects that case.
        if (separate.length >= 1 && separate.length <= 2 && !separate[0].isEmpty()) {
            return separate;
        } else {
            return new String[0];
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_enter_name;
    }
}
