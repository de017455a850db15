/*
 * Drives the screens of the sign-in flow inside one fragment container. initUI places the welcome
 * screen directly with a fragment transaction. changeFragmentTo maps each FragmentID to a fresh
 * fragment instance, added through the base class with the navigation bundle passed through. The
 * welcome screen is also reported as the first fragment in the stack, matching what initUI adds.
 */
package co.lorretia.mind.mvp;

import androidx.appcompat.app.AppCompatActivity;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.auth.SignForgotPasswordFragment;
import co.lorretia.mind.fragments.auth.SignInFragment;
import co.lorretia.mind.fragments.auth.SignUpFragment;
import co.lorretia.mind.fragments.auth.SignWelcomeFragment;
import co.lorretia.mind.fragments.auth.SingVerifyFragment;

import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.app.mvp.managers_ui.core.BaseManagerUI;
import com.fifed.architecture.app.mvp.view_notification.ViewNotification;

public class AuthorizeActivityManagerUI  extends BaseManagerUI {


    public AuthorizeActivityManagerUI(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void initUI() {
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost that it may not be restored. The fragment is tagged with its class simple
        // name.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(getIdFragmentsContainer(), new SignWelcomeFragment(), SignWelcomeFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onReceiveNotification(ViewNotification viewNotification) {

    }

    @Override
    protected Class<?> getFirstInStackFragmentClass() {
        return SignWelcomeFragment.class;
    }

    @Override
    public void changeFragmentTo(FragmentData fragmentData) {

        // The cast throws ClassCastException if the ID is another type. A null ID makes the switch
        // throw NullPointerException. IDs without a case here do nothing.
        FragmentID fragmentID = (FragmentID) fragmentData.getFragmentID();

        switch (fragmentID){
            case SIGN_WELCOME_FRAGMENT:
                // Welcome is the only case passing false as the second argument; every other case
                // passes true.
                addFragmentToContainer(new SignWelcomeFragment(), false, fragmentData.getBundle());
                break;

            case SIGN_IN_FRAGMENT:
                addFragmentToContainer(new SignInFragment(), true, fragmentData.getBundle());
                break;

            case SIGN_UP_FRAGMENT:
                addFragmentToContainer(new SignUpFragment(), true, fragmentData.getBundle());
                break;

            case SIGN_FORGOT_PASSWORD:
                addFragmentToContainer(new SignForgotPasswordFragment(), true, fragmentData.getBundle());
                break;

            case SIGN_VERIFY:
                addFragmentToContainer(new SingVerifyFragment(), true, fragmentData.getBundle());
                break;
        }
    }

    @Override
    public int getActivityRootLayout() {
        return R.layout.activity_container;
    }

    @Override
    protected int getIdFragmentsContainer() {
        return R.id.fragment_container;
    }


}
