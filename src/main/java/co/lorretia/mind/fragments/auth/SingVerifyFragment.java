/*
 * Tells the user to check the email address passed in through getBundle, placed into the title
 * text. Back from here always leads to the sign-in screen.
 */
package co.lorretia.mind.fragments.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;

public class SingVerifyFragment extends NimbusFragment {

    private String email;

    private View ivBack;
    private TextView tvTitle;

    public static Bundle getBundle(String email) {
        final Bundle bundle = new Bundle();
        bundle.putString("EMAIL", email);
        return bundle;
    }

    @Override
    protected void initUI(View fragmentView) {
        ivBack = fragmentView.findViewById(R.id.iv_back);
        tvTitle = fragmentView.findViewById(R.id.tv_title);
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> initBackPressed());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The email is read when the fragment is created and stored, so updateTitle later uses the
        // field rather than re-reading the bundle.
        resumeBundle();
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        updateTitle(email);
    }

    @Override
    public boolean onBackPressed() {
        // Back always opens SIGN_IN_FRAGMENT and returns true, marking the press as handled.
        changeFragmentTo(new NimbusFragmentData(FragmentID.SIGN_IN_FRAGMENT));
        return true;
    }

    private void resumeBundle() {
        email = getFragmentData().getString("EMAIL");
    }

    private void updateTitle(String email) {
        // The email is the format argument of the please_check_your_email string.
        tvTitle.setText(getString(R.string.please_check_your_email, email));
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sign_verify;
    }


}
