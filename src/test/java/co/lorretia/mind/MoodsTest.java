/*
 * Robolectric tests for the Moods tab, a mood's meditations and blog posts, the limit on a locked
 * meditation, and the Blog reached from Settings. mainTabs resets the process-wide Interactor,
 * tells the new one by reflection that the connection is back, and polls the Room cache for up to
 * 30 s until moods are present before launching the main tabs. rows waits for a list's adapter to
 * have items and then lays it out at 1080 by 1920, so title, titles and tap can read and click its
 * child views. After each test the language and the default locale are set back to English.
 */
package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import co.lorretia.mind.fragments.content.MoodFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.BlogFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.fragments.profile.WebViewWithSharingFragment;
import co.lorretia.mind.utils.Utils;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.nimbus_sdk.DataProvider;
import com.fifed.architecture.datacontroller.interactor.core.BaseInteractor;
import ru.ralmezo.database.DbApi;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import ru.ralmezo.resources.utils.LanguageUtils;

@RunWith(RobolectricTestRunner.class)
public class MoodsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void english() {
        // the Russian of the Settings case would stay: the language's preferences and the locale are process-wide
        LanguageUtils.changeLanguage(RuntimeEnvironment.getApplication(), LanguageUtils.Language.ENGLISH);
        Locale.setDefault(Locale.ENGLISH);
    }

    /** A later start (name set), the main tabs on top; returns the activity. */
    static FragmentActivity mainTabs() throws Exception {
        StartTest.launch();
        // The Interactor is process-wide and loads the catalogue into the Room cache (which the Moods tab
        // reads) once, maybe in an earlier test's application: here as on a configuration change and
        // the network coming back.
        co.lorretia.mind.core.Application.releaseInteractor();
        // The connection callback is private in BaseInteractor, so it is reached by reflection and
        // invoked with true, as when the network returns.
        Method online = BaseInteractor.class.getDeclaredMethod("onInternetConnectionStateChanged", boolean.class);
        online.setAccessible(true);
        online.invoke(Interactor.getInstance(RuntimeEnvironment.getApplication()), true);
        DbApi db = DataProvider.getInstance(RuntimeEnvironment.getApplication(), null, null).getDb();
        // At most 300 rounds of 100 ms, 30 s in all; if moods are still missing the loop just
        // ends, and the later waits for rows fail instead.
        for (int i = 0; i < 300 && db.getMoods().blockingFirst().isEmpty(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("MoodsTest", "Ann", null));
        // The second launch returns the tabs fragment; its activity is what the tests need.
        return StartTest.launch().getActivity();
    }

    /** Idles the main looper until the list has rows. */
    static RecyclerView rows(FragmentActivity activity, View root, int id) {
        RecyclerView list = root.findViewById(id);
        MeditationsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // 1080 by 1920 px exactly, so the list lays out its rows as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String title(RecyclerView list, int pos) {
        // pos is a child index among the laid-out views, not an adapter position.
        return ((TextView) list.getChildAt(pos).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theMoodsTabListsTheMoodsAndOpensOne() throws Exception {
        FragmentActivity activity = mainTabs();
        // the status bar that a device reports (Robolectric reports none, while the tabs count it)
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(
                WindowInsets.Type.statusBars(), Insets.of(0, Utils.getStatusBarHeight(), 0, 0)).build());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] toolbar = new int[2], page = new int[2];
        View header = (View) activity.findViewById(R.id.container_toolbar).getParent();
        header.getLocationInWindow(toolbar);
        ((ViewGroup) activity.findViewById(R.id.rv_list_moods).getParent()).getChildAt(0).getLocationInWindow(page);
        // The page's top must equal the toolbar header's top plus its height.
        assertEquals("the page starts right below the toolbar", toolbar[1] + header.getHeight(), page[1]);
        RecyclerView moods = rows(activity, activity.findViewById(R.id.fragment_container), R.id.rv_list_moods);
        assertEquals(2, moods.getAdapter().getItemCount());
        assertEquals("Anxious", title(moods, 0));
        assertEquals("Tired", title(moods, 1));
        // Row 0 is Anxious.
        moods.getChildAt(0).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MoodFragment.class, top(activity).getClass());
    }

    /** Opens the mood at that row of the Moods tab; returns its screen. */
    static Fragment mood(FragmentActivity activity, int row) {
        RecyclerView moods = rows(activity, activity.findViewById(R.id.fragment_container), R.id.rv_list_moods);
        moods.getChildAt(row).findViewById(R.id.container).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return top(activity);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(title(list, i));
        // Sorted, so the assertions do not depend on row order.
        Collections.sort(titles);
        return titles;
    }

    static void tap(FragmentActivity activity, RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row with that title is clicked; if none matches, nothing happens and the
            // caller's next assertion fails.
            if (title(list, i).equals(title)) list.getChildAt(i).findViewById(R.id.container).performClick();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aMoodShowsItsMeditationsAndBlogPosts() throws Exception {
        FragmentActivity activity = mainTabs();
        View mood = mood(activity, 0).getView();
        RecyclerView meditations = mood.findViewById(R.id.rv_meditations), blogs = mood.findViewById(R.id.rv_actual_blogs);
        MeditationsTest.waitFor(() -> meditations.getChildCount() == 2 && blogs.getChildCount() == 2);
        // rows inflated without a parent still take the list's width
        assertEquals(meditations.getWidth(), meditations.getChildAt(0).getWidth());
        assertEquals(blogs.getWidth(), blogs.getChildAt(0).getWidth());
        // The first meditation row shows its duration as "5 min".
        assertEquals("5 min", ((TextView) meditations.getChildAt(0).findViewById(R.id.tv_time_title)).getText().toString());
        assertEquals(Arrays.asList("Basics: Day 1", "Morning calm, 5 min"), titles(rows(activity, mood, R.id.rv_meditations)));
        assertEquals(Arrays.asList("Five minutes in the morning", "Welcome to the blog"), titles(rows(activity, mood, R.id.rv_actual_blogs)));
    }

    @Test
    public void aLockedMeditationPlaysOnceInItsPeriodThenThePaymentScreen() throws Exception {
        // The player then loads the locked sound, since the provider answers for any media.
        MeditationsTest.knownMedia();
        FragmentActivity activity = mainTabs();
        View mood = mood(activity, 1).getView(); // Tired: a premium single and a free one
        tap(activity, rows(activity, mood, R.id.rv_meditations), "Deep sleep, 10 min");
        assertEquals(PlayerSoundFragment.class, top(activity).getClass());
        View player = top(activity).getView().findViewById(R.id.view_player);
        assertEquals("Deep sleep, 10 min", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // Pops the player, returning to the mood screen.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        mood = top(activity).getView();
        // The second play of the locked meditation opens the payment screen instead.
        tap(activity, rows(activity, mood, R.id.rv_meditations), "Deep sleep, 10 min");
        assertEquals(PaymentFragment.class, top(activity).getClass());
    }

    @Test
    public void aMoodsBlogPostOpensInTheWebViewWithSharing() throws Exception {
        FragmentActivity activity = mainTabs();
        View mood = mood(activity, 0).getView();
        tap(activity, rows(activity, mood, R.id.rv_actual_blogs), "Welcome to the blog");
        assertPostShownAndShared(activity, "Welcome to the blog", "ru/blog/welcome/");
    }

    static void assertPostShownAndShared(FragmentActivity activity, String title, String link) {
        View post = top(activity).getView();
        assertEquals(WebViewWithSharingFragment.class, top(activity).getClass());
        assertEquals(title, ((TextView) post.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) post.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded address must contain the post's path with view=mobile.
        assertTrue(url, url.contains(link + "?view=mobile"));
        post.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the same address with view=mobile plus the utm parameters.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link + "?view=mobile&utm_source=apps&utm_medium=android&utm_channel=share"));
    }

    @Test
    public void theBlogFromSettingsListsThePostsAndMarksTheFirstVisit() throws Exception {
        LanguageUtils.changeLanguage(RuntimeEnvironment.getApplication(), LanguageUtils.Language.RUSSIAN); // the row shows only in Russian
        FragmentActivity activity = mainTabs();
        activity.findViewById(R.id.iv_settings).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The flag reads true, its default, before the Blog row is opened.
        assertTrue(AccountJobsTest.dataPrefs().get("F_B_E", true));
        top(activity).getView().findViewById(R.id.ll_container_blog).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BlogFragment.class, top(activity).getClass());
        // After opening the Blog, the same flag reads false.
        assertFalse("the first visit is kept", AccountJobsTest.dataPrefs().get("F_B_E", true));
        RecyclerView posts = rows(activity, top(activity).getView(), R.id.rv_list);
        assertEquals(Arrays.asList("Breathing before sleep", "Five minutes in the morning", "Welcome to the blog", "What is mindfulness"), titles(posts));
        tap(activity, posts, "What is mindfulness");
        assertPostShownAndShared(activity, "What is mindfulness", "ru/blog/what-is-mindfulness/");
    }
}
