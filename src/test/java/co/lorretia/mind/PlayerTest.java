/*
 * Drives the audio player screen under Robolectric by advancing the main looper a few seconds at a
 * time and reading the time label, the controls, the player's notification and the fragment stack.
 * Each test opens a player through MeditationsTest's helpers. Before each test, every media source
 * reports a length of 600000 ms and animator durations are scaled to zero, so idling moves only
 * the playback clock. The interactor outlives each test, so the @After step sends a CLOSE action
 * and idles one second to keep a playing track or a registered screen from reaching the next test.
 */
package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import co.lorretia.mind.fragments.content.SeriaEpisodesFragment;
import co.lorretia.mind.fragments.content.SingleFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.audio_player_service.BackgroundAudioService;
import com.bravivel.datacontroller.audio_player_service.PlayerAction;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Calls TestServer.get once for the whole class, before the first test opens any screen.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * A length of 600000 ms is ten minutes, so the countdown label starts just under "10 : 00" and
     * a slide to a fraction of the bar maps onto that span.
     */
    @Before
    public void mediaOfTenMinutes() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 10));
        // Animations end at once: the position bar animates each second's step for a second, and
        // frames advance the clock by themselves, so one idle call would run on until the track ends.
        try {
            // setDurationScale is not in the public SDK, so it is reached by reflection; a failed
            // lookup ends the test at once instead of leaving animations running.
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeThePlayer() {
        // the interactor outlives the test: a track left playing would be taken up again by the next one
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new ChangeAudioPlayerStateAction("PlayerTest", PlayerAction.CLOSE));
        // answered within this test: screens left registered with the app's singletons would else
        // answer it in the next test, whose native graphics no longer hold their windows' canvases
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the player of "Morning calm". */
    static Fragment player() {
        return MeditationsTest.start(MeditationsTest.openSingle());
    }

    /**
     * Lets the given seconds of main-looper time pass and returns the label's text afterwards. The
     * tests compare these snapshots as strings, which works because the label is zero-padded "MM :
     * SS", so "09 : 54" sorts below "09 : 57".
     */
    private static String idle(TextView label, int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return label.getText().toString();
    }

    /** Slides the position bar from one fraction of its width to another, as a finger does. */
    private static void slide(View bar, float from, float to) throws InterruptedException {
        // The down, move and up events share t as their down time, and the later two are stamped t
        // + 300, so the bar sees one 300 ms press.
        long t = SystemClock.uptimeMillis();
        // Touches at the vertical middle so every event lands inside the bar; x is the fraction
        // times the width, so 0.1 on a 1000 px bar is 100 px.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        Thread.sleep(250); // shorter touches count as taps
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    @Test
    public void theTimeLeftMovesPausesResumesAndSeeks() throws InterruptedException {
        Fragment player = player();
        View v = player.getView();
        assertEquals("Morning calm", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.view_player_controls).getVisibility()); // shown at start
        TextView time = v.findViewById(R.id.tv_time);
        // The prefix "09 : 5" matches 09:50 through 09:59, so playback has started and counted
        // down a few seconds.
        MeditationsTest.waitFor(() -> time.getText().toString().startsWith("09 : 5"));
        String first = time.getText().toString();
        String playing = idle(time, 3);
        // A countdown: three seconds later the text sorts lower, so compareTo is negative.
        assertTrue(first + " -> " + playing, playing.compareTo(first) < 0);

        v.findViewById(R.id.iv_pause).performClick();
        // One second lets the pause take effect before the snapshot that the frozen label is
        // checked against.
        String paused = idle(time, 1);
        assertEquals(View.GONE, v.findViewById(R.id.iv_pause).getVisibility());
        // Three more seconds leave the label unchanged while paused.
        assertEquals(paused, idle(time, 3));

        v.findViewById(R.id.iv_play).performClick();
        String resumed = idle(time, 3);
        assertTrue(paused + " -> " + resumed, resumed.compareTo(paused) < 0);

        // a tap on the screen shows the controls, which have hidden themselves by now
        View screen = v.findViewById(R.id.view_player);
        // Down and up 50 ms apart at (5, 5) form a tap on the screen area.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(time, 1);
        // Child 1 of the progress bar group is the one that takes the drag. Sliding to 0.6 of its
        // width asks for 6:00 into the ten-minute sound, which leaves 4:00.
        slide(((ViewGroup) v.findViewById(R.id.progressBar)).getChildAt(1), 0.1f, 0.6f);
        String sought = idle(time, 2);
        // Either "04 :" or "05 :" is accepted, to absorb rounding of the touch point and the two
        // seconds that play on after the seek.
        assertTrue(sought, sought.startsWith("04 :") || sought.startsWith("05 :"));
    }

    @Test
    public void aSoundNotFullyLoadedClosesThePlayer() {
        // Overrides the setup's length with 0 for this test, which the player takes as a sound
        // that is not fully loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 10));
        View screen = player().requireActivity().findViewById(R.id.fragment_container);
        MeditationsTest.waitFor(() -> MeditationsTest.top(screen) instanceof SingleFragment);
        String message = screen.getContext().getString(R.string.audio_not_full_cached);
        // The message shows in its own window, outside the activity's view tree, so the test scans
        // every view that the window manager shadow holds for a tvMessage label with that text.
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getContext().getSystemService(WindowManager.class));
        MeditationsTest.waitFor(() -> windows.getViews().stream().anyMatch(w -> w.findViewById(R.id.tvMessage) != null
                && message.equals(((TextView) w.findViewById(R.id.tvMessage)).getText().toString())));
    }

    private static ShadowNotificationManager notifications() {
        // Looked up afresh on each call, so every poll reads the current notifications.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    /** Waits until the player's notification offers the button so titled and presses it. */
    private static void press(String title) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the found action out.
        Notification.Action[] found = new Notification.Action[1];
        MeditationsTest.waitFor(() -> {
            // The notification under id 101 may not be posted yet or may have no actions, so the
            // loop guards both and waitFor polls again; if two actions share the title, the last
            // one wins.
            Notification n = notifications().getNotification(101);
            for (int i = 0; n != null && n.actions != null && i < n.actions.length; i++) {
                if (n.actions[i].title.toString().equals(title)) {
                    found[0] = n.actions[i];
                }
            }
            return found[0] != null;
        });
        // Sends the action's PendingIntent, as the system does when the button is tapped.
        found[0].actionIntent.send();
    }

    @Test
    public void theNotificationButtonsActOnThePlayer() throws Exception {
        Fragment player = player();
        View v = player.getView();
        TextView time = v.findViewById(R.id.tv_time);
        MeditationsTest.waitFor(() -> time.getText().length() > 0);
        // the service that the interactor started when the player asked to play
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class, started).create().startCommand(0, 1).get();

        v.findViewById(R.id.iv_pause).performClick();
        idle(time, 1);
        press("Play");
        String resumed = idle(time, 3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_pause).getVisibility());
        // Still playing: the label two seconds later sorts lower, so comparing the earlier text
        // with it gives a positive result.
        assertTrue(resumed.compareTo(idle(time, 2)) > 0);

        press("Pause");
        String paused = idle(time, 1);
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_play).getVisibility());
        assertEquals(paused, idle(time, 2));

        // Close must take the screen back to the single, remove notification 101 and make the
        // service stop itself.
        press("Close");
        View screen = player.requireActivity().findViewById(R.id.fragment_container);
        MeditationsTest.waitFor(() -> MeditationsTest.top(screen) instanceof SingleFragment);
        assertNull(notifications().getNotification(101));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The quick-player bar of the main tabs, once it shows the last episode. */
    private static View quickPlayer(View any) {
        // Each wait first lets the player's closing finish and the main tabs come back on top; the
        // title check pins which episode a click on the bar will resume.
        MeditationsTest.waitFor(() -> MeditationsTest.top(any) instanceof MainTabsContentFragment);
        View tabs = MeditationsTest.top(any).getView();
        MeditationsTest.waitFor(() -> tabs.findViewById(R.id.ll_quick_player_container).getVisibility() == View.VISIBLE);
        assertEquals("Day 1. Breath", ((TextView) tabs.findViewById(R.id.tv_quick_player_title)).getText().toString());
        return tabs.findViewById(R.id.ll_quick_player_container);
    }

    @Test
    public void theQuickPlayerResumesTheLastEpisode() {
        View tab = MeditationsTest.meditationsTab();
        FragmentActivity activity = (FragmentActivity) tab.getContext();
        MeditationsTest.clickTitled(tab.findViewById(R.id.rv_list_series), "Basics");
        View episodes = MeditationsTest.top(tab).getView().findViewById(R.id.scroll);
        MeditationsTest.waitFor(() -> MeditationsTest.titles(episodes).contains("Day 1. Breath"));
        ArrayList<View> found = new ArrayList<>();
        // Collects every view showing that exact title; the first is the row's text label, not the
        // clickable row.
        episodes.findViewsWithText(found, "Day 1. Breath", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs parents from the label until reaching the ancestor that holds the row's
        // clickable_container, which is the view that takes the click.
        while (row.findViewById(R.id.clickable_container) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.clickable_container).performClick();
        // One second lets the click's fragment transaction commit before the top fragment is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment player = MeditationsTest.top(tab);
        assertEquals(PlayerSoundFragment.class, player.getClass());
        TextView time = player.getView().findViewById(R.id.tv_time);
        MeditationsTest.waitFor(() -> time.getText().length() > 0);

        // back from the player, confirmed in its sheet, then back from the series
        player.getView().findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The back press from the player opens a bottom sheet dialog fragment, found by its tag;
        // its cancel_button is labelled Finish and closes the session.
        TextView finish = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomSheetSeriesOrderDialog"))
                .getDialog().findViewById(R.id.cancel_button);
        assertEquals("Finish", finish.getText().toString()); // the button that ends the session
        finish.performClick();
        MeditationsTest.waitFor(() -> MeditationsTest.top(tab) instanceof SeriaEpisodesFragment);
        MeditationsTest.top(tab).getView().findViewById(R.id.iv_back).performClick();

        // offline and unpaid, the bar opens the offline gate
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager net = shadowOf(connectivity);
        // Keeps the current network info so it can be restored after the offline check; setting
        // null leaves the app with no active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        quickPlayer(tab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Offline and without premium, the quick-player bar leads to PaymentFragment instead of
        // the player.
        assertEquals(PaymentFragment.class, MeditationsTest.top(tab).getClass());
        net.setActiveNetworkInfo(online);
        // Back from the payment screen to the main tabs, with the network restored.
        activity.onBackPressed();

        // Online again, the same bar reopens the player on the last episode.
        quickPlayer(tab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment resumed = MeditationsTest.top(tab);
        assertEquals(PlayerSoundFragment.class, resumed.getClass());
        assertEquals("Day 1. Breath", ((TextView) resumed.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
