/*
 * Drives sign-in, sign-up, Facebook and Google login and challenge handling for one screen. Each
 * public entry point shows a shared loading dialog and sends a user action through BaseApp's
 * action interface, tagged "AuthorizeActivity". Results come back through onUpdateData, which
 * closes the activity with RESULT_OK once a UserLoginModel arrives, or through onError, which
 * hides progress and, for a ChallengeRequiredError, offers a challenge dialog whose answer is sent
 * as a further action. Social tokens arrive through the LoginListener callbacks, which only work
 * once the social launcher has filled in the two network fields.
 */
package co.lorretia.mind;

import android.os.Bundle;
import android.os.Handler;

import co.lorretia.mind.dialogs.DialogChallenge;
import co.lorretia.mind.dialogs.DialogLoading;
import co.lorretia.mind.mvp.AuthorizeActivityManagerUI;
import co.lorretia.mind.mvp.ViewPresenter;
import co.lorretia.mind.social.GoogleSocialNetwork;
import co.lorretia.mind.utils.NimbusSpecialInformer;
import co.lorretia.mind.utils.ThemeUtils;
import co.lorretia.mind.utils.Utils;

import com.bravivel.datacontroller.actions.auth.ChallengeAction;
import com.bravivel.datacontroller.actions.auth.SignInAction;
import com.bravivel.datacontroller.actions.auth.SignInWithFacebookAction;
import com.bravivel.datacontroller.actions.auth.SignInWithGoogleAction;
import com.bravivel.datacontroller.actions.auth.SignUpAction;
import com.bravivel.datacontroller.models.auth.UserLoginModel;
import com.bravivel.social.core.LoginListener;
import com.bravivel.social.core.beans.NetworkTag;
import com.bravivel.social.facebook.FacebookSocialNetwork;
import com.bravivel.socialmanager.ISocialManager;
import com.bravivel.socialmanager.Launcher;
import com.bravivel.socialmanager.OnInitializeListener;
import com.fifed.architecture.app.application.core.BaseApp;
import com.fifed.architecture.app.mvp.managers_ui.interfaces.core.ManagerUI;
import com.fifed.architecture.app.mvp.presenters.BaseViewPresenter;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.errors.ChallengeRequiredError;

/**
 * Activity for authorization
 */

public class AuthorizeActivity extends NimbusActivity implements LoginListener{

    /**
     * Null until the social launcher's onFinished callback runs, and makeAuthWithFacebook does
     * nothing while it is null.
     */
    private FacebookSocialNetwork fbSocialNetwork;
    /**
     * Set in the same callback as fbSocialNetwork and likewise null before it, which makes
     * makeAuthWithGoogle a no-op until then.
     */
    private GoogleSocialNetwork googleSocialNetwork;

    /**
     * One dialog instance is reused by every request path, so showProgress and hideProgress check
     * its state instead of creating new dialogs.
     */
    private DialogLoading dialogLoading;

    /**
     * Created with the activity on the main thread, so the delayed challenge-dialog post runs on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the chosen theme is in place before any layout is
        // inflated.
        ThemeUtils.onActivityCreateSetTheme(this);

        super.onCreate(savedInstanceState);

        // Points the informer singleton at this activity, so user-facing error messages such as
        // the one in onGetError have a context.
        NimbusSpecialInformer.getInstance().setContext(this);

        initSocialNetworkAuthorization();
        dialogLoading = new DialogLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.resumeFullScreen(this);
    }

    @Override
    protected ManagerUI getManagerUIToInit() {
        return new AuthorizeActivityManagerUI(this);
    }

    @Override
    public BaseViewPresenter getViewPresenter() {
        return new ViewPresenter(this);
    }

    @Override
    public void onUpdateData(Model model) {
        super.onUpdateData(model);

        // Any other model is left to the base class; only a login result ends this screen and
        // returns RESULT_OK to the caller.
        if (model instanceof UserLoginModel) {
            hideProgress();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onError(ErrorData errorData) {
        super.onError(errorData);
        hideProgress();

        // Only a challenge error opens the dialog; other errors just end the progress indicator.
        if (errorData.getError() != null && errorData.getError() instanceof ChallengeRequiredError) {
            DialogChallenge dialogChallenge = new DialogChallenge();
            dialogChallenge.setArguments(DialogChallenge.getBundle(((ChallengeRequiredError) errorData.getError()).getChallenge()));
            dialogChallenge.setListener(new DialogChallenge.DialogDialogChallengeListener() {
                @Override
                public void onChoiceChallenge(String path, String code) {
                    // Shows progress again, so the next onUpdateData or onError has a dialog to
                    // hide.
                    showProgress();
                    BaseApp.getActionInterface().sendUserAction(new ChallengeAction("AuthorizeActivity", path, code));
                }

                @Override
                public void onDismiss() {

                }
            });
            // Waits 500 ms, then skips showing if a dialog with the class-name tag is already
            // present, so repeated challenge errors do not stack dialogs.
            handler.postDelayed(() -> {
                if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag(DialogChallenge.class.getSimpleName()) == null) {
                    dialogChallenge.showAllowingStateLoss(getSupportFragmentManager(), DialogChallenge.class.getSimpleName());
                }
            }, 500);
        }
    }

    /**
     * Make request for sign in by mail and password
     * @param emailOrLogin
     * @param password
     */
    public void makeNativeSignIn(String emailOrLogin, String password){
        showProgress();
        BaseApp.getActionInterface().sendUserAction(new SignInAction("AuthorizeActivity", emailOrLogin, password));
    }
    /**
     * Make request for sign up
     * @param username
     * @param emailAddress
     * @param password
     * @param company may be null
     */
    public void makeNativeSignUp(String username, String emailAddress, String password, String company) {
        showProgress();
        // A null company selects the four-argument SignUpAction; any non-null value, even an empty
        // string, goes through the five-argument form.
        if (company == null) {
            BaseApp.getActionInterface().sendUserAction(new SignUpAction("AuthorizeActivity", username, emailAddress,
                    password));
        } else {
            BaseApp.getActionInterface().sendUserAction(new SignUpAction("AuthorizeActivity", username, emailAddress,
                    password, company));
        }
    }

    /**
     * Make request for authorization by facebook
     */
    public void makeAuthWithFacebook() {
        // The token request passes this activity as the LoginListener, so the outcome arrives in
        // onGetAccessToken or onGetError.
        if (fbSocialNetwork != null) {
            fbSocialNetwork.getAccessToken(this);
        }
    }

    /**
     * Make request for authorization by google
     */
    public void makeAuthWithGoogle() {
        if (googleSocialNetwork != null) {
            googleSocialNetwork.getAccessToken(this);
        }
    }

    /**
     * Init social network authorization
     */
    private void initSocialNetworkAuthorization(){
        // Registers both networks with the fragment manager; the fields are assigned only in
        // onFinished, which is why the entry points null-check them.
        Launcher.Builder.ini(getSupportFragmentManager())
                .addNetwork(new FacebookSocialNetwork())
                .addNetwork(new GoogleSocialNetwork())
                .create(new OnInitializeListener() {
                    @Override
                    public void onFinished(ISocialManager socialManager) {
                        fbSocialNetwork = (FacebookSocialNetwork) socialManager
                                .getSocialNetwork(NetworkTag.FACEBOOK);
                        googleSocialNetwork = (GoogleSocialNetwork) socialManager.getSocialNetwork(NetworkTag.GOOGLE);
                    }
                });
    }

    private void showProgress(){
        // The isAdded check keeps the single dialog fragment from being added a second time when
        // requests overlap.
        if (!dialogLoading.isAdded()) dialogLoading.showAllowingStateLoss(getSupportFragmentManager(), "DialogLoading");
    }

    private void hideProgress(){
        // Dismisses only when the dialog is both attached and visible; otherwise the call does
        // nothing.
        if (dialogLoading.isAdded() && dialogLoading.isVisible()) dialogLoading.dismissAllowingStateLoss();
    }

    @Override
    public void onGetAccessToken(NetworkTag networkTag, String accessToken) {
        // Either tag shows the loading dialog and forwards the token in the matching sign-in
        // action; any other tag is ignored.
        switch (networkTag) {
            case GOOGLE:
                dialogLoading.showAllowingStateLoss(getSupportFragmentManager(), "DialogLoading");
                BaseApp.getActionInterface().sendUserAction(new SignInWithGoogleAction("AuthorizeActivity", accessToken));
                break;
            case FACEBOOK:
                dialogLoading.showAllowingStateLoss(getSupportFragmentManager(), "DialogLoading");
                BaseApp.getActionInterface().sendUserAction(new SignInWithFacebookAction("AuthorizeActivity", accessToken));
                break;
        }
    }

    @Override
    public void onGetError(Throwable th) {
        // Every social error produces the same generic message, and the Throwable itself is not
        // used.
        NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.unknown_error));
    }
}
