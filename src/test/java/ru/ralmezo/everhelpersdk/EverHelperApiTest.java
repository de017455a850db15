/*
 * Checks that failed sign-in and sign-up calls reach the caller as WebError values carrying the
 * expected user-facing message. Before the class runs, the shared TestServer is started. The
 * helper waits up to 30 seconds for a call to fail and then turns its error's resource id into
 * text.
 */
package ru.ralmezo.everhelpersdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.lorretia.mind.TestServer;
import io.reactivex.Observable;
import ru.ralmezo.resources.errors.WebError;

@RunWith(RobolectricTestRunner.class)
public class EverHelperApiTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final EverHelperApi api = new EverHelperProvider(context).getApi();

    private String errorText(Observable<?> call) {
        // If the call succeeds, get(0) throws and the test fails. If the error is not a WebError,
        // the cast below throws instead.
        Throwable error = call.test().awaitDone(30, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        return context.getString(((WebError) error).getMessageTextResID());
    }

    @Test
    public void signInWithAWrongPasswordEndsInAuthFailed() {
        assertEquals(context.getString(R.string.error_auth_failed),
                errorText(api.makeSingIn("demo@lorretia.local", "not-the-password")));
    }

    @Test
    public void signUpOfAnExistingLoginEndsInAlreadyExists() {
        assertEquals(context.getString(R.string.error_user_already_exists),
                errorText(api.makeSingUp("demo@lorretia.local", "another1", "Ann", "Lee")));
    }
}
