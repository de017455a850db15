/*
 * Robolectric tests for the Meditations tab, single and series screens and the sound player, plus
 * static helpers that the other test classes reuse. Navigation helpers chain: meditationsTab
 * launches and names the profile, then returns the tab's view; openSingle taps "Morning calm"
 * there; start taps its start button and returns whatever fragment then fills the container.
 * titles lays a view tree out at 4000 by 4000 before collecting tv_title texts, so lists bind
 * their rows first; clickTitled, openBasics and the swipe helpers elsewhere depend on that.
 * waitFor polls a condition while idling the main looper. The media player's info provider is set
 * before each test, and launched screens are closed after it.
 */
package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;

import co.lorretia.mind.fragments.additional.TipsFragment;
import co.lorretia.mind.fragments.content.SeriaEpisodesFragment;
import co.lorretia.mind.fragments.content.SingleFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.fragments.profile.RecentFragment;
import co.lorretia.mind.views.RoundedButton;
import com.fifed.architecture.app.application.core.BaseApp;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;

@RunWith(RobolectricTestRunner.class)
public class MeditationsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void mediaOfTenMinutes() {
        // Robolectric's MediaPlayer plays only what it is told about
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    /** The host's MediaPlayer loads only media it is told about; an unknown one fails to load. */
    static void knownMedia() {
        // Same ten-minute duration as the before-each provider, with 0 instead of 10 as the second
        // argument.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void closeTheScreens() {
        // a player screen left open would answer the next test's player states
        StartTest.closeLaunched();
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        // The 20 s deadline is wall-clock time. Each round idles 100 ms of looper time and sleeps
        // 20 ms of real time, so work on other threads, such as requests to the server, can
        // finish. The final assertion checks the condition again, so a condition that becomes true
        // at the deadline still passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Later start on the main tabs with the Meditations tab shown; returns its view. */
    static View meditationsTab() {
        // The profile name is sent between two launches, so the second launch comes up as the
        // later start that shows the main tabs.
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("MeditationsTest", "Ann", null));
        Fragment tabs = StartTest.launch();
        ViewPager pager = tabs.getView().findViewById(R.id.vp_content);
        // Page 1 of the main pager holds the Meditations tab, the fragment found just below.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The child fragment of the MeditationsFragment type; get throws if the tab was never
        // created.
        Fragment meditations = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof co.lorretia.mind.fragments.content.MeditationsFragment)
                .findFirst().get();
        View v = meditations.getView();
        // Ready once three singles carry titles and the series adapter has two items.
        waitFor(() -> titles(v.findViewById(R.id.rv_list_singles)).size() == 3
                && ((RecyclerView) v.findViewById(R.id.rv_list_series)).getAdapter().getItemCount() == 2);
        return v;
    }

    static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        // 4000 px in both directions, exactly, lets the lists lay out all their rows. Titles are
        // collected depth first in view order; for the singles list that gives Morning calm, Deep
        // sleep, Focus.
        root.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 4000, 4000);
        collect(root, out);
        return out;
    }

    /** Clicks the row or tile titled so; the tiles answer 150 ms later. */
    static void clickTitled(View root, String title) {
        titles(root);
        View row = find(root, title);
        // Climbs from the matched text to the list's direct child, the row; a title not found
        // gives null and throws here.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Rows with a child named container take the click there; other rows take it on the row
        // itself.
        View target = row.findViewById(R.id.container) != null ? row.findViewById(R.id.container) : row;
        target.performClick();
        // One second of looper time covers the tiles' 150 ms delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one exactly; returns
     * null if there is none.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static Fragment top(View v) {
        // The view's context must be a FragmentActivity, or the cast throws.
        return ((FragmentActivity) v.getContext()).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void collect(View v, List<String> out) {
        // Only TextViews with the tv_title id count; every other view is searched only if it is a
        // group.
        if (v instanceof TextView && v.getId() == R.id.tv_title) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theMeditationsTabListsSinglesAndSeries() {
        View v = meditationsTab();
        assertEquals(List.of("Morning calm", "Deep sleep", "Focus"), titles(v.findViewById(R.id.rv_list_singles)));
        List<String> series = titles(v.findViewById(R.id.rv_list_series));
        assertTrue(series.toString(), series.contains("Basics") && series.contains("Less stress"));
    }

    /** Opens the single "Morning calm" from the tab. */
    static Fragment openSingle() {
        View tab = meditationsTab();
        clickTitled(tab.findViewById(R.id.rv_list_singles), "Morning calm");
        Fragment single = top(tab);
        assertEquals(SingleFragment.class, single.getClass());
        assertEquals("Morning calm", ((TextView) single.getView().findViewById(R.id.tv_title)).getText().toString());
        // Lays out the options list so that later searches in it find its rows.
        titles(single.getView().findViewById(R.id.rv_list));
        return single;
    }

    static Fragment start(Fragment single) {
        FragmentActivity activity = single.requireActivity();
        // The click goes to render_content inside the bb_start button.
        single.getView().findViewById(R.id.bb_start).findViewById(R.id.render_content).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Whatever fills the container after a second: the player, or the payment screen for a
        // locked or offline start.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aFreeOptionOfASinglePlays() {
        Fragment single = openSingle();
        TextView label = single.getView().findViewById(R.id.bb_start).findViewById(R.id.tv_title);
        // The button's label reads "Start" once the free option is selected.
        waitFor(() -> "Start".equals(label.getText().toString()));
        Fragment player = start(single);
        assertEquals(PlayerSoundFragment.class, player.getClass());
        assertEquals("Morning calm", ((TextView) player.getView().findViewById(R.id.tv_title)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, player.getView().findViewById(R.id.iv_download).getVisibility()); // not cached
    }

    @Test
    public void aPremiumOptionWhileUnpaidOpensThePayment() {
        Fragment single = openSingle();
        // Climbs from the option's "10" text up to its RoundedButton.
        View option = find(single.getView().findViewById(R.id.rv_list), "10");
        while (!(option instanceof RoundedButton)) {
            option = (View) option.getParent();
        }
        // an option not chosen shows its title; only its oval is faded out
        for (View t = option.findViewById(R.id.tv_title); t != option; t = (View) t.getParent()) {
            assertEquals(1f, t.getAlpha(), 0f);
        }
        option.performClick();
        assertEquals(PaymentFragment.class, start(single).getClass());
    }

    @Test
    public void aSessionEndAsksForFeedback() {
        // A two-second sound ends within waitFor's 20 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        Fragment player = start(openSingle());
        waitFor(() -> player.getParentFragmentManager().findFragmentByTag("DialogFeedbackWithChat") != null);
    }

    @Test
    public void aSeriesListsItsEpisodes() {
        View tab = meditationsTab();
        clickTitled(tab.findViewById(R.id.rv_list_series), "Basics");
        Fragment seria = top(tab);
        assertEquals(SeriaEpisodesFragment.class, seria.getClass());
        View list = seria.getView().findViewById(R.id.scroll);
        waitFor(() -> {
            // Laid out again on each poll, since episodes arrive after the screen opens.
            titles(list);
            return find(list, "Day 1. Breath") != null && find(list, "Day 3. Sounds") != null;
        });
    }

    @Test
    public void aSingleOfflineWithoutSubscriptionShowsTheOfflineGate() {
        Fragment single = openSingle();
        // With no active network, the app sees the device as offline.
        shadowOf((ConnectivityManager) BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Fragment gate = start(single);
        assertEquals(PaymentFragment.class, gate.getClass());
        // The payment screen receives OFFLINE as its TYPE argument.
        assertEquals(PaymentFragment.Type.OFFLINE, gate.getArguments().getSerializable("TYPE"));
    }

    /** Opens the series "Basics" and waits for its episodes. */
    static View openBasics() {
        View tab = meditationsTab();
        clickTitled(tab.findViewById(R.id.rv_list_series), "Basics");
        View list = top(tab).getView().findViewById(R.id.scroll);
        // Day 3 is the last episode looked for, so the list is complete once it appears.
        waitFor(() -> find(list, "Day 3. Sounds") != null);
        titles(list);
        return list;
    }

    /** Taps the episode row titled so. */
    static void clickEpisode(View list, String title) {
        View row = find(list, title);
        // Climbs to the row's clickable_container; a title not found throws here.
        while (row.getId() != R.id.clickable_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void choose(View list, int button) {
        // The order sheet is found by tag in the activity's fragment manager, and its buttons live
        // in its dialog.
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) list.getContext()).getSupportFragmentManager()
                .findFragmentByTag("BottomSheetSeriesOrderDialog");
        sheet.getDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aLaterEpisodeAsksFirstThenPlays() {
        View list = openBasics();
        clickEpisode(list, "Day 3. Sounds");
        // Cancelling the sheet leaves the series screen on top.
        choose(list, R.id.cancel_button);
        assertEquals(SeriaEpisodesFragment.class, top(list).getClass());
        clickEpisode(list, "Day 3. Sounds");
        // Continuing from the sheet opens the player on the chosen later episode.
        choose(list, R.id.continue_button);
        Fragment player = top(list);
        assertEquals(PlayerSoundFragment.class, player.getClass());
        assertEquals("Day 3. Sounds", ((TextView) player.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void thePlayerSwitchesTheVideoBackground() {
        View player = start(openSingle()).getView();
        ImageView state = player.findViewById(R.id.iv_bg_state);
        player.findViewById(R.id.rl_bg_control_container).performClick();
        // Each tap toggles the background, shown by the resource that the state icon was created
        // from.
        waitFor(() -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_image_off_24);
        player.findViewById(R.id.rl_bg_control_container).performClick();
        waitFor(() -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_image_24);
    }

    @Test
    public void thePlayerShowsACachedSoundAsDownloaded() throws IOException {
        Fragment single = openSingle();
        // An empty file with the cached sound's name in the data layer's cache directory is enough
        // for the player to show the download icon. It is deleted in the finally block so later
        // tests do not see the sound as cached.
        File cached = new File(AccountJobsTest.dataContext().getCacheDir(), "_audio_singles_morning-5-f.wav");
        cached.createNewFile();
        try {
            View download = start(single).getView().findViewById(R.id.iv_download);
            waitFor(() -> download.getVisibility() == View.VISIBLE);
        } finally {
            cached.delete();
        }
    }

    /** The Account screen's session count, once its statistics have arrived (their pages are set then). */
    static int sessions(FragmentActivity account) {
        // The Account fragment is found through the container view's activity.
        View v = top(account.findViewById(R.id.fragment_container)).getView();
        waitFor(() -> ((ViewPager) v.findViewById(R.id.vp_content)).getAdapter() != null);
        // The count is parsed from the tv_sessions text.
        return Integer.parseInt(AccountJobsTest.text(v, R.id.tv_sessions));
    }

    /** The framework's own ViewAnimator: Robolectric's shadow divides by zero in showNext on no child, which TipsFragment does. */
    @Implements(ViewAnimator.class)
    public static class FrameworkViewAnimator extends ShadowViewGroup {
    }

    /**
     * Installs the shadow declared above for this test only.
     */
    @Test
    @Config(shadows = FrameworkViewAnimator.class)
    public void aSessionEndShowsTheTipsAndIsCountedAndRecent() throws Exception {
        // The count is read first, so the assertion below checks an increase of one, whatever
        // earlier tests left.
        int before = sessions(AccountJobsTest.toAccount());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        View list = openBasics();
        clickEpisode(list, "Day 1. Breath");
        // After the two-second episode ends, the tips screen replaces it.
        waitFor(() -> top(list) instanceof TipsFragment);
        ViewFlipper tips = top(list).getView().findViewById(R.id.view_flipper);
        assertEquals("Sit comfortably.", AccountJobsTest.text(tips.getCurrentView(), R.id.tv_title));
        TextView tip = tips.getCurrentView().findViewById(R.id.tv_title);
        // Luminance above 0.5 means a light text colour.
        assertTrue(Color.luminance(tip.getCurrentTextColor()) > 0.5f); // light on the navy

        FragmentActivity account = AccountJobsTest.toAccount();
        assertEquals(before + 1, sessions(account));
        top(account.findViewById(R.id.fragment_container)).getView().findViewById(R.id.ll_container_recent).performClick();
        View recent = AccountJobsTest.await(account, RecentFragment.class).getView();
        // The episode just played appears under Recent.
        waitFor(() -> find(recent.findViewById(R.id.scroll), "Day 1. Breath") != null);
    }
}
