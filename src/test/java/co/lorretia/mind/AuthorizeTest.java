/*
 * Drives the sign-in flows under Robolectric against the shared TestServer. Each test first calls
 * openAccount to reach the Account screen as a guest, then opens AuthorizeActivity from the intent
 * that screen started for a result. The static helpers top, view, click and type fill in fields
 * and tap buttons; they re-read the top fragment of the container on every call, after idling the
 * main looper, so they follow fragment replacements. Outcomes are checked through the transient
 * message bar or through expectSignedIn, which hands the result back to the content activity. The
 * content field is shared with the @After hook, which logs out any user a test leaves signed in.
 */
package co.lorretia.mind;

import static co.lorretia.mind.MeditationsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import co.lorretia.mind.dialogs.DialogChallenge;
import co.lorretia.mind.fragments.auth.SignForgotPasswordFragment;
import co.lorretia.mind.fragments.auth.SignInFragment;
import co.lorretia.mind.fragments.auth.SignUpFragment;
import co.lorretia.mind.fragments.auth.SingVerifyFragment;
import co.lorretia.mind.fragments.profile.AccountFragment;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.social.core.SocialNetwork;
import ru.ralmezo.resources.errors.ChallengeRequiredError;

/** Sign in, sign up, challenge, forgot password, social sign-in and log out, from the Account screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

    private FragmentActivity content;

    @BeforeClass
    public static void startServer() {
        // The same TestServer instance later answers the challenge in
        // aChallengeAfterFailedSignInsIsAnsweredAndSignsIn, so tests and app talk to one server.
        TestServer.get();
    }

    /** Leaves the app as a guest for the next test (the app's singletons outlive a test). */
    @After
    public void logOutAtTheEnd() {
        // Clears the social account property so a later test does not inherit the account that
        // googleAndFacebookSignInThenLogOut set.
        System.clearProperty(SocialNetwork.ACCOUNT_PROPERTY);
        // Logs out only when the Account screen is on top and shows its Log out link; a null
        // content, from a test that failed early, skips the check.
        if (content != null && top(content) instanceof AccountFragment
                && view(content, R.id.tv_logout).getVisibility() == View.VISIBLE) logOut();
    }

    static Fragment top(FragmentActivity activity) {
        // Idling first runs pending fragment transactions and posted work, so the lookup does not
        // return the fragment that a just-tapped button replaced.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static View view(FragmentActivity activity, int id) {
        // Searches only the top fragment's view, so a view with the same id in another fragment of
        // the activity is never returned.
        return top(activity).getView().findViewById(id);
    }

    static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
        // Runs what the click posted, such as fragment changes or the start of a request, before
        // the next step reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Unlike click, this does not idle; the text is only read when a confirm button is tapped, and
     * click idles then.
     */
    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** The activity's top message bar while it shows a message, else null. */
    static TextView bar(Activity activity) {
        // The message bar is looked up among the views added to the window manager, not in the
        // activity's own hierarchy.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) { // the windows of every activity
            // Comparing the view's context with the activity keeps a bar of another activity out,
            // for example one shown by content while auth is being checked.
            TextView tv = v.getContext() == activity ? v.findViewById(R.id.tvMessage) : null;
            // A bar whose text is empty counts as hidden, which is how message and expectMessage
            // tell that it has gone.
            if (tv != null && tv.getText().length() > 0) return tv;
        }
        return null;
    }

    /** The text of the activity's top message bar, "" while none is shown. */
    static String message(Activity activity) {
        TextView bar = bar(activity);
        return bar == null ? "" : bar.getText().toString();
    }

    /**
     * Waits until the message bar shows the text, readable on any screen (an opaque bar, text of another
     * lightness), then until it hides again (it shows one message at a time).
     */
    static void expectMessage(Activity activity, String text) {
        waitFor(() -> message(activity).equals(text));
        TextView bar = bar(activity);
        // Reads the bar's background from its parent; a background that is not a ColorDrawable
        // throws ClassCastException and fails the test.
        int back = ((ColorDrawable) ((View) bar.getParent()).getBackground()).getColor();
        // Example: white text (luminance 1.0) on opaque black (0.0) differs by 1.0 and passes,
        // while text at 0.4 on a background at 0.7 differs by only 0.3 and fails.
        assertTrue(Color.alpha(back) == 0xFF
                && Math.abs(Color.luminance(bar.getCurrentTextColor()) - Color.luminance(back)) > 0.5f);
        // Waiting for the bar to hide keeps the next expectMessage from matching this same
        // message. The three identical auth-failed errors in the challenge test depend on this.
        waitFor(() -> message(activity).isEmpty());
    }

    /** Starts the app on its main tabs and opens the Account screen as a guest. */
    void openAccount() {
        // The Interactor singleton keeps an AccountManager of the first test's application, whose removal
        // callbacks post to a handler that Robolectric resets after each test and sets when one is made.
        AccountManager.get(RuntimeEnvironment.getApplication());
        // With no name set, this launch is a first start. After the name is set, the second launch
        // is a later start that opens the main tabs.
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("AuthorizeTest", "Guest", null));
        content = StartTest.launch().getActivity();
        click(content, R.id.iv_account);
        assertEquals(AccountFragment.class, top(content).getClass());
        // Singletons can keep a user signed in from an earlier test, so that user is logged out
        // first to show btn_login.
        if (view(content, R.id.tv_logout).getVisibility() == View.VISIBLE) logOut();
    }

    void logOut() {
        click(content, R.id.tv_logout);
        // Logging out finishes asynchronously, so the test polls until the log-in button appears
        // instead of checking once.
        waitFor(() -> view(content, R.id.btn_login).getVisibility() == View.VISIBLE);
    }

    /** Taps the Account screen's log-in button and starts the AuthorizeActivity that it asks for. */
    AuthorizeActivity openAuthorize() {
        // The check makes a disabled button fail here, rather than letting the click do nothing
        // and the next step fail unclearly.
        assertTrue(view(content, R.id.btn_login).isEnabled());
        click(content, R.id.btn_login);
        // Robolectric records a started activity without running it, so AuthorizeActivity is built
        // from the recorded intent; setup takes it through create, start and resume.
        AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class,
                shadowOf(content).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper();
        return auth;
    }

    /** Waits until the sign-in screen ends with RESULT_OK, hands the result back and waits for the name shown. */
    void expectSignedIn(AuthorizeActivity auth, String name) {
        // Sign-in goes to the server asynchronously, so the test waits for the activity to finish
        // itself before reading its result code.
        waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // Robolectric does not deliver results by itself; passing the started intent lets the
        // shadow match it to the pending request and call onActivityResult.
        shadowOf(content).receiveResult(auth.getIntent(), Activity.RESULT_OK, null);
        // Resuming content as if it were on screen again lets the Account screen refresh and show
        // the signed-in user.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(content); // on screen again
        waitFor(() -> ((TextView) view(content, R.id.tv_name)).getText().toString().equals(name));
        assertEquals(View.VISIBLE, view(content, R.id.tv_logout).getVisibility());
    }

    AuthorizeActivity openSignIn() {
        AuthorizeActivity auth = openAuthorize();
        // The first fragment of AuthorizeActivity offers tv_sign, which switches to the sign-in
        // form checked on the next line.
        click(auth, R.id.tv_sign);
        assertEquals(SignInFragment.class, top(auth).getClass());
        return auth;
    }

    void signIn(AuthorizeActivity auth, String password) {
        // The test server knows this address with the password demo1234; other passwords are
        // rejected.
        type(auth, R.id.et_email, "demo@lorretia.local");
        type(auth, R.id.et_pass, password);
        click(auth, R.id.btn_confirm);
    }

    @Test
    public void signInWithEmptyWrongThenRightPassword() throws Exception {
        openAccount();
        AuthorizeActivity auth = openSignIn();
        // Tapping confirm with both fields empty is expected to report a wrong email first.
        click(auth, R.id.btn_confirm);
        expectMessage(auth, auth.getString(R.string.error_wrong_email));

        signIn(auth, "wrong-password");
        // This error string comes from the library's resources, not the app's.
        expectMessage(auth, auth.getString(ru.ralmezo.everhelpersdk.R.string.error_auth_failed));

        signIn(auth, "demo1234");
        expectSignedIn(auth, "Demo User");

        // then Settings → Account: its message shows in the activity on screen, its Log out logs out
        click(content, R.id.iv_back);
        AccountJobsTest.toUserInfo(content);
        // Clearing the name and sending IME_ACTION_DONE triggers validation, whose error must show
        // on content's own bar.
        type(content, R.id.et_name, "");
        ((EditText) view(content, R.id.et_name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        expectMessage(content, content.getString(R.string.error_invalid_username));
        // isShown is true only when the view and all its ancestors are visible, so this proves the
        // Log out button is really on screen.
        assertTrue(view(content, R.id.bb_logout).isShown());
        click(content, R.id.bb_logout);
        // Logging out from the settings screen is expected to bring back the login container.
        waitFor(() -> view(content, R.id.ll_container_login).isShown());
    }

    @Test
    public void signUpWithExistingThenNewLogin() {
        openAccount();
        AuthorizeActivity auth = openAuthorize();
        click(auth, R.id.btn_sign_up);
        assertEquals(SignUpFragment.class, top(auth).getClass());
        type(auth, R.id.et_name, "Ann Lee");
        type(auth, R.id.et_email, "demo@lorretia.local");
        type(auth, R.id.et_pass, "password1");
        click(auth, R.id.btn_confirm);
        // The address already belongs to the demo account, so sign-up is refused.
        expectMessage(auth, auth.getString(ru.ralmezo.everhelpersdk.R.string.error_user_already_exists));

        type(auth, R.id.et_email, "ann" + System.nanoTime() + "@lorretia.local");
        click(auth, R.id.btn_confirm);
        expectSignedIn(auth, "Ann Lee");
    }

    @Test
    public void aChallengeAfterFailedSignInsIsAnsweredAndSignsIn() {
        openAccount();
        AuthorizeActivity auth = openSignIn();
        // Three failed sign-ins in a row make the next correct attempt answer with a challenge
        // instead of signing in.
        for (int i = 0; i < 3; i++) {
            signIn(auth, "wrong-password");
            expectMessage(auth, auth.getString(ru.ralmezo.everhelpersdk.R.string.error_auth_failed));
        }
        signIn(auth, "demo1234");
        // The challenge dialog appears only after the server's reply, so the test polls for its
        // tag before fetching it.
        waitFor(() -> auth.getSupportFragmentManager().findFragmentByTag("DialogChallenge") != null);
        DialogFragment dialog = (DialogFragment) auth.getSupportFragmentManager().findFragmentByTag("DialogChallenge");
        ImageView image = dialog.getDialog().findViewById(R.id.iv_icon);
        // The challenge image loads asynchronously; the checks below need a laid-out dialog with
        // its picture.
        waitFor(() -> image.getDrawable() != null);
        // on the dialog's own background, not over the sign-in screen, with a Verify button to tap
        assertEquals(0xFF, ((ColorDrawable) dialog.getView().getBackground()).getAlpha());
        View verify = dialog.getDialog().findViewById(R.id.btn_confirm);
        // A height above zero shows that the button was laid out and not collapsed.
        assertTrue(verify.isShown() && verify.getHeight() > 0);

        // The dialog receives the challenge in its arguments under "challenge"; the test asks
        // TestServer for the answer to its state instead of reading the image.
        ChallengeRequiredError.Challenge challenge =
                (ChallengeRequiredError.Challenge) dialog.getArguments().getSerializable("challenge");
        String answer = TestServer.get().challengeAnswer(challenge.getState());
        assertNotNull(answer);
        ((EditText) dialog.getDialog().findViewById(R.id.et_challenge)).setText(answer);
        verify.performClick();
        expectSignedIn(auth, "Demo User");
    }

    @Test
    public void forgotPasswordShowsTheCheckYourMailScreen() {
        openAccount();
        AuthorizeActivity auth = openSignIn();
        click(auth, R.id.tv_forgot);
        assertEquals(SignForgotPasswordFragment.class, top(auth).getClass());
        type(auth, R.id.et_email, "nobody@lorretia.local");
        click(auth, R.id.btn_confirm);
        // An address the server does not know is rejected with the user-not-exists error.
        expectMessage(auth, auth.getString(ru.ralmezo.everhelpersdk.R.string.error_user_not_exists));

        type(auth, R.id.et_email, "demo@lorretia.local");
        click(auth, R.id.btn_confirm);
        // A known address moves on to the verify screen once the server replies, so the test polls
        // for it.
        waitFor(() -> top(auth) instanceof SingVerifyFragment);
        // The title is the please_check_your_email string with the typed address substituted.
        assertEquals(auth.getString(R.string.please_check_your_email, "demo@lorretia.local"),
                ((TextView) view(auth, R.id.tv_title)).getText().toString());
    }

    @Test
    public void googleAndFacebookSignInThenLogOut() {
        openAccount();
        System.setProperty(SocialNetwork.ACCOUNT_PROPERTY, "");
        AuthorizeActivity auth = openAuthorize();
        // The first Google tap is expected to fail with the generic unknown-error message.
        click(auth, R.id.btn_google);
        expectMessage(auth, auth.getString(R.string.unknown_error));

        // With an address in the property, Google sign-in succeeds; the name shown is expected to
        // be the address's part before the @, here gina.
        System.setProperty(SocialNetwork.ACCOUNT_PROPERTY, "gina@lorretia.local");
        click(auth, R.id.btn_google);
        expectSignedIn(auth, "gina");
        logOut();
        // After logging out, the Account screen shows no name.
        assertEquals("", ((TextView) view(content, R.id.tv_name)).getText().toString());

        System.setProperty(SocialNetwork.ACCOUNT_PROPERTY, "fred@lorretia.local");
        // Unlike Google, the Facebook button is tapped on the sign-in form, so openSignIn is used
        // here.
        auth = openSignIn();
        click(auth, R.id.btn_fb);
        expectSignedIn(auth, "fred");
    }
}
