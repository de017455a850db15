/*
 * Robolectric tests that drive the app's real screens by clicking views: the first start through
 * onboarding, reminders added, edited, fired and removed, the Account statistics and recents, and
 * the profile screen for guests and signed-in users. The data layer's singletons and their
 * preferences live for the whole JVM, so the tests share state. They therefore run in name order,
 * the first one forces a first start, and later ones reset the name or sign out before they check
 * anything. After each step the test awaits the fragment on top of fragment_container, while idle
 * and pump let the main looper and network replies catch up.
 */
package co.lorretia.mind;

import static co.lorretia.mind.MeditationsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import co.lorretia.mind.fragments.additional.FastNameFragment;
import co.lorretia.mind.fragments.additional.FastReminderFragment;
import co.lorretia.mind.fragments.additional.PreferencesSetupFragment;
import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import co.lorretia.mind.fragments.profile.AccountFragment;
import co.lorretia.mind.fragments.profile.RecentFragment;
import co.lorretia.mind.fragments.profile.SettingsFragment;
import co.lorretia.mind.fragments.profile.UserInfoFragment;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.auth.SignInAction;
import com.bravivel.nimbus_sdk.DataProvider;
import co.lorretia.mind.fragments.profile.ReminderAddFragment;
import co.lorretia.mind.fragments.profile.ReminderEditFragment;
import co.lorretia.mind.fragments.profile.RemindersListFragment;
import com.bravivel.datacontroller.AlarmReceiver;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.account_manager.DefaultAppAccount;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.datacontroller.actions.player.SetRecentAction;
import com.google.android.material.tabs.TabLayout;
import ru.ralmezo.database.models.Music;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

/** Onboarding to its end, reminders, the Account screen, profile. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first start comes first
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so the server is in place before the first
        // screen makes network calls; the returned instance is not used.
        TestServer.get();
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms of simulated time and runs every posted or delayed
        // task that falls due; no real time passes.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The context the data layer's process-wide singletons were made with (the first test's application). */
    static Context dataContext() {
        return DataProvider.getInstance(null, null, null).getContext();
    }

    /** Lets network replies reach the main looper for about ms of real time. */
    static void pump(int ms) throws InterruptedException {
        // ms / 50 rounds down. For example, pump(2000) runs 40 rounds of 50 ms looper time plus a
        // 50 ms sleep, about 2 s of real time; any value under 50 does nothing.
        for (int i = 0; i < ms / 50; i++) {
            idle(50);
            // The real sleep gives background network threads time to post their replies, which
            // the next idle then runs.
            Thread.sleep(50);
        }
    }

    /** The interactor's preferences (the interactor outlives a test's application in the JVM). */
    static SPManager dataPrefs() throws Exception {
        // getDeclaredField with setAccessible reaches the field whatever its visibility, so the
        // test reads the very SPManager that the data layer writes to.
        Field field = Interactor.class.getDeclaredField("spManager");
        field.setAccessible(true);
        return (SPManager) field.get(Interactor.getInstance(RuntimeEnvironment.getApplication()));
    }

    static Fragment top(FragmentActivity a) {
        // Each screen is a fragment placed in fragment_container, so the fragment found there is
        // the current screen, or null before any is added.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits (bounded) until the screen on top is of the given class. */
    static Fragment await(FragmentActivity a, Class<?> screen) throws InterruptedException {
        waitFor(() -> screen.isInstance(top(a)));
        // assertEquals checks the exact class, so a subclass that passed the isInstance wait still
        // fails here.
        assertEquals(screen, top(a).getClass());
        return top(a);
    }

    static void clickRow(View root, int list, int position, int click) {
        RecyclerView rv = root.findViewById(list);
        // The RecyclerView is measured and laid out by hand so that its view holders exist.
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the click
        // throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(click).performClick();
        // 600 ms of looper time lets the handlers and animations posted by the click run.
        idle(600);
    }

    @Test
    public void aFirstStartRunsOnboardingToTheMainTabs() throws Exception {
        // another test class may have started the app in this JVM before: make this a first start
        SPManager sp = dataPrefs();
        // Both values go into the data layer's own preferences before the launch reads them.
        sp.put("F_E", true);
        sp.put(DefaultAppAccount.FIRST_NAME_KEY, "");
        Fragment f = StartTest.launch();
        FragmentActivity a = f.getActivity();
        f.getView().findViewById(R.id.btn_continue).performClick();
        View root = await(a, PreferencesSetupFragment.class).getView();
        // The long idle lets the preference list load before row 1 is clicked.
        idle(4000);
        // Row 1 of the first list; the final assertion expects this choice to be stored as "A
        // little" under M_L.
        clickRow(root, R.id.rv_list, 1, R.id.ll_container);
        root.findViewById(R.id.btn_confirm).performClick();
        idle(2000);
        // the goals title: light on the navy, beside the back arrow
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, a.getString(R.string.choice_goals), View.FIND_VIEWS_WITH_TEXT);
        TextView goals = (TextView) found.get(0);
        // Color.luminance runs from 0 for black to 1 for white, so a value above 0.5 is a light
        // color. Text that starts past the back arrow's right edge cannot overlap it.
        assertTrue(Color.luminance(goals.getCurrentTextColor()) > 0.5f);
        assertTrue(goals.getTotalPaddingLeft() >= root.findViewById(R.id.iv_back).getRight());
        // Row 7 of the goals list; the final assertion expects it to be saved as ["OTHER"] under
        // M_G.
        clickRow(root, R.id.rv_list, 7, R.id.ll_container);
        root.findViewById(R.id.btn_confirm).performClick();
        root = await(a, FastReminderFragment.class).getView();
        // The reminder step is confirmed with its defaults, which gives the all-week reminder
        // behind the seven alarms checked at the end.
        root.findViewById(R.id.btn_confirm).performClick();
        root = await(a, FastNameFragment.class).getView();
        root.findViewById(R.id.ll_container_confirm).performClick(); // no name: the step stays
        idle(500);
        // After 500 ms of looper time the name step must still be on top, which shows the empty
        // name was refused rather than only slow.
        assertEquals(FastNameFragment.class, top(a).getClass());
        ((EditText) root.findViewById(R.id.et_name)).setText("Ann Lee");
        // With a name entered, the confirm button ends onboarding on the main tabs.
        root.findViewById(R.id.ll_container_confirm).performClick();
        await(a, MainTabsContentFragment.class);

        assertEquals("A little", sp.get("M_L", ""));
        assertEquals("[\"OTHER\"]", sp.get("M_G", ""));
        // Seven alarms, one for each day of the all-week reminder. They are read from the data
        // layer's context, where they were scheduled, not from this test's application.
        assertEquals(7, shadowOf((AlarmManager) dataContext().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** A later start: the main tabs, then the Account screen. */
    static FragmentActivity toAccount() throws Exception {
        StartTest.launch();
        // The first launch sets the app up. The first name is then set to a one-word name with a
        // null last name, and the second launch lets the screens read it.
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("AccountJobsTest", "Ann", null));
        FragmentActivity a = StartTest.launch().getActivity();
        // iv_account on the main tabs opens the Account screen.
        top(a).getView().findViewById(R.id.iv_account).performClick();
        await(a, AccountFragment.class);
        return a;
    }

    @Test
    public void remindersAreAddedEditedRemovedAndNotify() throws Exception {
        FragmentActivity a = toAccount();
        top(a).getView().findViewById(R.id.ll_container_reminders).performClick();
        View list = await(a, RemindersListFragment.class).getView();
        list.findViewById(R.id.iv_add).performClick();
        View add = await(a, ReminderAddFragment.class).getView();
        // Two day rows are toggled, giving a two-day reminder, which should schedule two alarms.
        clickRow(add, R.id.rv_list, 0, R.id.r_bnt);
        clickRow(add, R.id.rv_list, 2, R.id.r_bnt);
        add.findViewById(R.id.btn_add).performClick();
        list = await(a, RemindersListFragment.class).getView();
        idle(1000);
        // The alarm service belongs to the data layer's context, because that is where the
        // reminders were scheduled; the current test's application would show none.
        AlarmManager alarms = (AlarmManager) dataContext().getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // a day already gone this week rings next week, not at once
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // added() picks the row that does not show the all-week text, so the edit targets the
        // reminder this test created.
        clickRow(list, R.id.scroll, added(list), R.id.clickable_container);
        View edit = await(a, ReminderEditFragment.class).getView();
        // Toggling row 4 adds a third day, so the scheduled alarms go from two to three.
        clickRow(edit, R.id.rv_list, 4, R.id.r_bnt);
        edit.findViewById(R.id.btn_add).performClick();
        await(a, RemindersListFragment.class);
        idle(1000);
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());

        // the alarm fires: AlarmReceiver posts the reminder notification
        shadowOf((Application) dataContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The PendingIntent of the alarm due next is unwrapped to the Intent it would send, and
        // AlarmReceiver is called with it directly, because Robolectric never fires alarms by
        // itself.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(dataContext(), fired);
        idle(500);
        NotificationManager nm = (NotificationManager) dataContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The title greets the user with the first name set in toAccount; "android.title" is the
        // key of Notification.EXTRA_TITLE.
        assertEquals("Hi, Ann!", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // The earlier list view may be stale after the navigation, so the current top screen's
        // view is read again.
        list = top(a).getView();
        clickRow(list, R.id.scroll, added(list), R.id.clickable_container);
        edit = await(a, ReminderEditFragment.class).getView();
        edit.findViewById(R.id.btn_remove).performClick();
        list = await(a, RemindersListFragment.class).getView();
        idle(1000);
        // No alarms remain after the removal, and added() returns -1 because only all-week rows
        // are left.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(-1, added(list));
    }

    @Test
    public void theAccountShowsStatisticsAndRecents() throws Exception {
        StartTest.launch();
        Music rain = new Music();
        rain.id = "music-rain";
        Interactor interactor = Interactor.getInstance(RuntimeEnvironment.getApplication());
        interactor.sendUserAction(new LogOutAction("AccountJobsTest")); // the profile test signed in before
        // Each pump gives the server round trip real time to finish before the next action depends
        // on its result.
        pump(2000);
        interactor.sendUserAction(new SignInAction("AccountJobsTest", "demo@lorretia.local", "demo1234"));
        pump(3000);
        // 600000 ms is 10 minutes, which the Account screen later shows as 10 minutes in one
        // session on one day.
        interactor.sendUserAction(new SetRecentAction("AccountJobsTest", rain, 600000));
        pump(2000);
        FragmentActivity a = toAccount();
        View account = top(a).getView();
        // The name arrives asynchronously, so the test waits for it before reading the other
        // fields.
        waitFor(() -> "Ann".equals(text(account, R.id.tv_name)));
        // The failure message adds the login hint's visibility and the session count, to show why
        // the name is missing.
        assertEquals("login hint " + account.findViewById(R.id.tv_login_hint).getVisibility() + " sessions "
                + text(account, R.id.tv_sessions), "Ann", text(account, R.id.tv_name));
        assertEquals("1", text(account, R.id.tv_sessions));
        assertEquals("10", text(account, R.id.tv_minutes));
        assertEquals("1", text(account, R.id.tv_days));
        assertEquals(3, ((TabLayout) account.findViewById(R.id.tab_layout)).getTabCount());

        account.findViewById(R.id.ll_container_recent).performClick();
        View recent = await(a, RecentFragment.class).getView();
        RecyclerView rv = recent.findViewById(R.id.scroll);
        // Recents load asynchronously, so at least one row must be bound before the layout checks.
        waitFor(() -> rv.getChildCount() > 0);
        // at scroll 0 the header shows and its title lies below the back arrow
        View title = recent.findViewById(R.id.title);
        // getTop plus translationY is where the title is actually drawn, so the check uses the
        // translated position, not the laid-out one.
        assertTrue(title.getTop() + title.getTranslationY() >= recent.findViewById(R.id.iv_back).getBottom());
        assertTrue(recent.findViewById(R.id.header).getAlpha() > 0.5f);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Only the id was set on the Music sent above, so the title "Rain" shown here is resolved
        // from that id.
        assertEquals("Rain", text(rv.getChildAt(0), R.id.tv_title));
    }

    /** Main tabs, then Settings, then its Account row. */
    static View toUserInfo(FragmentActivity a) throws Exception {
        top(a).getView().findViewById(R.id.iv_settings).performClick();
        await(a, SettingsFragment.class).getView().findViewById(R.id.ll_container_account).performClick();
        View info = await(a, UserInfoFragment.class).getView();
        // 1500 ms lets the profile data fill the fields before the tests read them.
        idle(1500);
        return info;
    }

    @Test
    public void profileNamesAndGenderAreSavedAGuestSeesLogInAUserLogOut() throws Exception {
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("AccountJobsTest", "Ann", null));
        FragmentActivity a = StartTest.launch().getActivity();
        View info = toUserInfo(a);
        View login = info.findViewById(R.id.ll_container_login);
        // isShown and a non-zero height together prove the row is both visible and laid out, not
        // just VISIBLE inside a hidden parent.
        assertTrue(login.isShown() && login.getHeight() > 0);
        assertEquals(a.getString(R.string.sign_in_or_sign_up), text(((ViewGroup) login).getChildAt(0)));
        assertFalse(info.findViewById(R.id.bb_logout).isShown());
        // For a guest, the login row starts AuthorizeActivity for a result; the shadow records the
        // start instead of launching it.
        login.performClick();
        assertEquals(AuthorizeActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Signing in straight through the interactor and then relaunching gives the signed-in
        // state without going through the authorize screens.
        Interactor.getInstance(a).sendUserAction(new SignInAction("AccountJobsTest", "demo@lorretia.local", "demo1234"));
        pump(3000);
        a = StartTest.launch().getActivity();
        info = toUserInfo(a);
        assertEquals(View.GONE, info.findViewById(R.id.ll_container_login).getVisibility());
        View logout = info.findViewById(R.id.bb_logout);
        assertTrue(logout.isShown() && logout.getHeight() > 0);
        ViewGroup email = info.findViewById(R.id.ll_container_username);
        // The label and the value of the e-mail row are joined with one space and compared as a
        // single string.
        assertEquals(a.getString(R.string.email) + " demo@lorretia.local",
                text(email.getChildAt(0)) + " " + text(email.getChildAt(1)));
        EditText name = info.findViewById(R.id.et_name);
        name.setText("Mia Stone");
        // IME_ACTION_DONE commits the name edit, as the keyboard's Done key would.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        info.findViewById(R.id.ll_container_gender).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the female item, because Robolectric
        // shows no menu to click.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_female));
        pump(1500);

        // A fresh launch proves that the name and gender were saved, not just left in the old
        // views.
        a = StartTest.launch().getActivity();
        info = toUserInfo(a);
        assertEquals("Mia Stone", text(info, R.id.et_name));
        assertEquals("Female", text(info, R.id.tv_gender));
    }

    /** The row of the reminder added here (not onboarding's all-week one), or -1. */
    static int added(View list) {
        RecyclerView rv = list.findViewById(R.id.scroll);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Returns the adapter position of the first row whose subtitle is not the all-week text.
        // Onboarding's reminder shows that text, so any other row was added by this test.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (!text(rv.getChildAt(i), R.id.tv_sub_title).equals(list.getContext().getString(R.string.all_week))) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        return -1;
    }

    static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    static String text(View view) {
        // Any TextView works, EditText included; a view of another kind throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
