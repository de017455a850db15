/*
 * Exercises the bell timer, its background music, the Music tab and the home-screen widget under
 * Robolectric. The server and the bell's java.util.Timer run in real time. tab launches the app
 * twice, with a profile name set between the launches, then switches the main ViewPager and
 * returns that page's fragment. idle alternates looper idling with real sleeps so background work
 * can post back. drag sends slow touch gestures and draws frames so the wheel pickers settle. top
 * reports which screen a tap opened. bellSound reads BellSoundProvider's private player by
 * reflection so its shadow state can be checked.
 */
package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import co.lorretia.mind.fragments.player.PlayerBellFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.MusicFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.widgets.RelaxWidget;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.audio_player_service.BellSoundProvider;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;

import ru.ralmezo.resources.utils.BellPresetManager;

/** Bell timer, its background music, the Music tab and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class BellMusicTest {

    @BeforeClass
    public static void startServer() {
        // Getting the shared TestServer before any test makes it available to the app's requests.
        TestServer.get();
    }

    /** A later start (the name set) on the main tabs, showing the tab of the given index. */
    private static Fragment tab(int index) {
        // The first launch is a first start. After the profile name is set, the second launch is a
        // later start that opens the main tabs.
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("BellMusicTest", "Ann", null));
        Fragment main = StartTest.launch();
        ((ViewPager) main.getView().findViewById(R.id.vp_content)).setCurrentItem(index);
        // Three seconds let the newly selected page create its view and load its data.
        idle(3000);
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<item id>, so the
        // page is found by building that tag for the index.
        return main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + index);
    }

    /** Lets the main looper run for about ms of real time (the bell timer and the server are real). */
    private static void idle(long ms) {
        // Each pass advances the looper by 100 ms and sleeps 50 ms of real time, so the looper's
        // clock runs ahead. idle(1000) makes at most about 20 passes, roughly 2 s of looper time.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // An interruption only shortens one sleep; the loop still runs until the real
            // deadline.
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
    }

    /** Drags a wheel up by dy px slowly (no fling), then draws frames so it settles. */
    private static void drag(View wheel, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // The gesture starts at the wheel's center; all events share t as their down time.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        // The UP comes two seconds after the last move, at the final position, so no velocity is
        // left to fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Robolectric draws no frames by itself; drawing the parent runs the wheel's computeScroll
        View parent = (View) wheel.getParent();
        // The bitmap matches the parent's size; a parent not yet laid out, with width or height 0,
        // makes createBitmap throw IllegalArgumentException.
        Canvas canvas = new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty frames, each followed by 50 ms of looper time, give the wheel's scroller time to
        // snap to an item.
        for (int i = 0; i < 20; i++) {
            parent.draw(canvas);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        idle(1000);
    }

    private static Fragment top(Fragment f) {
        return f.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theMusicTabListsTheTracksAndPlaysOne() {
        // MeditationsTest.knownMedia is called before the tab opens so the list below can show its
        // three tracks.
        MeditationsTest.knownMedia();
        Fragment music = tab(3);
        RecyclerView list = music.getView().findViewById(R.id.rv_list);
        // getChildCount counts the rows laid out, so it is exactly three here only while all
        // tracks fit on screen.
        assertEquals(3, list.getChildCount());
        assertEquals("Rain", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("Calm radio", text(list.getChildAt(2), R.id.tv_title));
        // The click goes to each row's container view, the one that opens the player.
        list.getChildAt(0).findViewById(R.id.container).performClick();
        idle(2000);
        assertEquals(PlayerSoundFragment.class, top(music).getClass());
    }

    @Test
    public void aStreamCannotBeSoughtAfterTheVolumePanelCloses() {
        MeditationsTest.knownMedia();
        Fragment music = tab(3);
        ((RecyclerView) music.getView().findViewById(R.id.rv_list)).getChildAt(2).findViewById(R.id.container).performClick();
        idle(2000);
        View v = top(music).getView();
        v.findViewById(R.id.iv_pause).performClick();
        idle(1000);
        // A stream has no seekable position, so the progress bar is expected to be disabled once
        // it plays.
        assertFalse(v.findViewById(R.id.progressBar).isEnabled());
        v.findViewById(R.id.rl_bg_volume_control_container).performClick();
        idle(1000);
        // The second tap closes the volume panel; the bar must stay disabled afterwards too.
        v.findViewById(R.id.rl_bg_volume_control_container).performClick();
        idle(1000);
        assertFalse(v.findViewById(R.id.progressBar).isEnabled());
    }

    private static MediaPlayer bellSound() {
        try {
            // The provider's player is private, so it is read by its field name; a rename makes
            // this throw, and the error becomes an AssertionError.
            Field player = BellSoundProvider.class.getDeclaredField("mMediaPlayer");
            player.setAccessible(true);
            // getInstanse is the provider's accessor as named.
            return (MediaPlayer) player.get(BellSoundProvider.getInstanse(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theBellTimerSavesItsPresetRunsPausesAndStops() {
        // a bell's sound lasts long enough to be seen playing
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Fragment bell = tab(2);
        View v = bell.getView();
        View hours = v.findViewById(R.id.hours_wheel), minutes = v.findViewById(R.id.minutes_wheel);
        // Dragging minutes by two thirds and hours by a third of the wheel height sets the timer
        // to 1 h 17 min, as the player time below shows.
        drag(minutes, minutes.getHeight() * 2 / 3);
        drag(hours, hours.getHeight() / 3);
        RecyclerView bells = v.findViewById(R.id.rv_list);
        // The bell at adapter position 2 is Tibetan bowl, and it is not locked.
        bells.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(2000);
        assertEquals("Tibetan bowl", text(v, R.id.tv_bell_title));
        // the bells show below the list's top padding, the repeat row's two lines inside its padding
        assertTrue(bells.getChildAt(0).getBottom() <= bells.getHeight());
        View repeat = v.findViewById(R.id.ll_container_repeat);
        assertTrue(v.findViewById(R.id.tv_sub_title_repeat).getBottom() <= repeat.getHeight() - repeat.getPaddingBottom());
        // saved preset: the widget is told to update
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(RelaxWidget.class.getName(), update.getComponent().getClassName());

        v.findViewById(R.id.fab).performClick();
        // Only one second is idled so the controls are seen right after the player opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, top(bell).getView().findViewById(R.id.view_player_controls).getVisibility()); // shown at start
        idle(3000);
        Fragment player = top(bell);
        assertEquals(PlayerBellFragment.class, player.getClass());
        View p = player.getView();
        // Passing the text as the message shows the real time on failure; 5\d allows for the
        // seconds that pass before the check.
        assertTrue(text(p, R.id.tv_time), text(p, R.id.tv_time).matches("01 : 16 : 5\\d"));
        // 1 h 17 min is 77 minutes, so 77 bells are announced.
        assertEquals("77 bells remaining", text(p, R.id.tv_title));
        // the first bell sounds a minute in, on a java.util.Timer, so in real time
        MediaPlayer bellSound = bellSound();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bellSound).getState());
        // The Timer fires on real time, so 61 real seconds are needed to pass its one-minute
        // delay.
        idle(61000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(bellSound).getState());
        assertEquals("76 bells remaining", text(p, R.id.tv_title));

        p.findViewById(R.id.iv_pause).performClick();
        idle(2500);
        String paused = text(p, R.id.tv_time);
        // Pausing stops the bell sound, and the play button replaces pause.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(bellSound).getState());
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_play).getVisibility());
        idle(1500);
        // With the timer paused, 1.5 more seconds leave the shown time unchanged.
        assertEquals(paused, text(p, R.id.tv_time));

        p.findViewById(R.id.iv_back).performClick();
        idle(3000);
        // The back button leaves the player and returns to the main tabs.
        assertEquals(MainTabsContentFragment.class, top(bell).getClass());
    }

    @Test
    public void aLockedBellOpensThePayment() {
        Fragment bell = tab(2);
        ((RecyclerView) bell.getView().findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(2000);
        assertEquals(PaymentFragment.class, top(bell).getClass());
    }

    @Test
    public void backgroundMusicIsChosenAndPlaysWithTheTimer() {
        Fragment bell = tab(2);
        ((RecyclerView) bell.getView().findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        bell.getView().findViewById(R.id.ll_container_music).performClick();
        idle(3000);
        Fragment music = top(bell);
        assertEquals(MusicFragment.class, music.getClass());
        RecyclerView list = music.getView().findViewById(R.id.rv_list);
        // The music picker lists the tracks first, with Without music as the fourth row.
        assertEquals("Without music", text(list.getChildAt(3), R.id.tv_title));
        list.getChildAt(0).findViewById(R.id.container).performClick();
        idle(3000);
        // The chosen track's title shows under the music row of the bell screen.
        assertEquals("Rain", text(bell.getView(), R.id.tv_sub_title_music));

        bell.getView().findViewById(R.id.fab).performClick();
        idle(3000);
        assertEquals(PlayerBellFragment.class, top(bell).getClass());
        // The first call takes the first service started off the queue, so the second returns the
        // one expected to carry MODE AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("AUDIO", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("MODE"));
        // a locked track opens the payment
        top(bell).getActivity().onBackPressed();
        idle(3000);
        bell.getView().findViewById(R.id.ll_container_music).performClick();
        idle(3000);
        list = top(bell).getView().findViewById(R.id.rv_list);
        // Row 1, Forest, is a locked track.
        assertEquals("Forest", text(list.getChildAt(1), R.id.tv_title));
        list.getChildAt(1).findViewById(R.id.container).performClick();
        idle(2000);
        assertEquals(PaymentFragment.class, top(bell).getClass());
    }

    @Test
    public void theWidgetShowsThePresetAndOpensTheBellTab() {
        // Opening the bell tab starts the app so the preset manager and the widget have a running
        // application.
        tab(2);
        // a preset saved earlier (the Interactor, a static, may hold an earlier test's preferences)
        new BellPresetManager(RuntimeEnvironment.getApplication()).setPreset(new BellPresetManager.UserPreset("silent", 17, 1, 1));
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // createWidget instantiates RelaxWidget with the given layout and runs its update.
        int id = widgets.createWidget(RelaxWidget.class, R.layout.widget_relax);
        // Five seconds let the widget fill in the saved preset.
        idle(5000);
        View widget = widgets.getViewFor(id);
        // The preset saved above is expected to read 1 h 17 min on the widget.
        assertEquals("1 h 17 min", text(widget, R.id.tvTime));

        widget.findViewById(R.id.root).performClick();
        // Tapping the widget starts an activity, and Robolectric only records it, so the intent is
        // read back here.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building ContentActivity from that intent shows where the widget leads.
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        idle(5000);
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(MainTabsContentFragment.class, main.getClass());
        // The widget's intent must open the main tabs on index 2, the bell tab.
        assertEquals(2, ((ViewPager) main.getView().findViewById(R.id.vp_content)).getCurrentItem());
    }
}
