package co.lorretia.mind;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** The screens started by launch, which live on in this JVM until closeLaunched ends them. */
    private static final List<ActivityController<ContentActivity>> launched = new ArrayList<>();

    /** Starts the app as the launcher does and lets the splash run; returns the screen on top. */
    static Fragment launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, launcher).setup();
        launched.add(controller);
        FragmentActivity activity = controller.get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Ends the launched screens, so that they do not answer the app's models in the next test. */
    static void closeLaunched() {
        for (ActivityController<ContentActivity> controller : launched)
            controller.pause().stop().destroy();
        launched.clear();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
