package co.lorretia.mind;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import co.lorretia.mind.fragments.additional.NewOnBoardingFragment;
import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Starts the app as the launcher does and lets the splash run; returns the screen on top. */
    static Fragment launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity activity = Robolectric.buildActivity(ContentActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aFirstStartGoesFromTheSplashToOnboarding() {
        assertEquals(NewOnBoardingFragment.class, launch().getClass());
    }

    @Test
    public void aLaterStartGoesToTheMainTabs() {
        launch();
        // the name that onboarding's last step saves; without it the tabs ask for it
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("StartTest", "Ann", null));
        assertEquals(MainTabsContentFragment.class, launch().getClass());
    }
}
