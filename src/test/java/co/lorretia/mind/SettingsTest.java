/*
 * Exercises the profile settings screens under Robolectric: theme, language, voice, payment, legal
 * pages, rating, video and sound themes, the Google Fit switch and the rate-us sheet. Tests reach
 * Settings from the main tabs, click views and list rows, idle the main looper a second at a time,
 * and assert which fragment is on top of fragment_container. A choice that restarts the app is
 * followed by building the next ContentActivity from the intent the old one started, as the system
 * would. The @After step puts back every setting the tests change, so each test starts in the
 * light theme, English, the female voice and unpaid.
 */
package co.lorretia.mind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import co.lorretia.mind.fragments.content.SingleFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.AppLanguageFragment;
import co.lorretia.mind.fragments.profile.AppThemeFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.fragments.profile.SettingsFragment;
import co.lorretia.mind.fragments.profile.SoundThemesFragment;
import co.lorretia.mind.fragments.profile.VideoThemesFragment;
import co.lorretia.mind.fragments.profile.WebViewFragment;
import co.lorretia.mind.utils.ThemeUtils;
import co.lorretia.mind.utils.googlefit.GoogleFitManager;
import com.bravivel.datacontroller.actions.player.SetRecentAction;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.bravivel.nimbus_sdk.DataProvider;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.auth.SignInAction;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import ru.ralmezo.database.DbApi;
import ru.ralmezo.database.models.Music;
import ru.ralmezo.resources.utils.LanguageUtils;
import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.VoiceUtils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Calls TestServer.get once for the whole class, before the first test opens any screen.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void backToDefaults() {
        // Theme, language, voice, test billing prices, purchase and premium flag all outlast a
        // test, so each is reset here; passing null clears a test price or purchase.
        ThemeUtils.setTheme(ThemeUtils.Theme.Light);
        LanguageUtils.changeLanguage(RuntimeEnvironment.getApplication(), LanguageUtils.Language.ENGLISH);
        VoiceUtils.changeVoice(RuntimeEnvironment.getApplication(), Voice.FEMALE);
        BillingProcessor.setTestPrice("co.lorretia.mind.upgrade.month.second", null);
        BillingProcessor.setTestPrice("co.lorretia.mind.upgrade.year.second", null);
        BillingProcessor.setTestPurchase("co.lorretia.mind.upgrade.year.second", null);
        PController.setSubscriptionPremium(false);
    }

    /**
     * One second of main-looper time, the step that lets posted tasks, fragment transactions and
     * delayed work run.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The current screen; findFragmentById gives null when nothing is in the container.
     */
    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Polls what, idling one second of looper time between tries, until it yields non-null or ten
     * seconds of wall-clock time pass; the last value, null on timeout, is returned. Any non-null
     * value ends the wait, a false Boolean included, which is why callers map their condition to a
     * value or null with a ternary.
     */
    static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 10_000;
        T value;
        while ((value = what.get()) == null && System.currentTimeMillis() < end) idle();
        return value;
    }

    /** A later start (a name set): the main tabs. */
    static FragmentActivity mainTabs() {
        // The profile update is sent once the first launch has brought the app up; the second
        // launch is the start that the tests use.
        StartTest.launch();
        Interactor.getInstance(RuntimeEnvironment.getApplication())
                .sendUserAction(new UpdateProfileInfoAction("SettingsTest", "Ann", null));
        return StartTest.launch().requireActivity();
    }

    /** The main tabs' settings icon. */
    static FragmentActivity openSettings() {
        FragmentActivity activity = mainTabs();
        activity.findViewById(R.id.iv_settings).performClick();
        idle();
        // Fails at once if the icon led elsewhere, so later steps can assume Settings is on top.
        assertEquals(SettingsFragment.class, top(activity).getClass());
        return activity;
    }

    static void clickRow(FragmentActivity activity, int position) {
        RecyclerView list = top(activity).requireView().findViewById(R.id.rv_list);
        // Idles once so the adapter has laid out its rows. getChildAt counts only attached rows,
        // so position is an index among the rows on screen.
        idle();
        list.getChildAt(position).performClick();
        idle();
    }

    /** The activity that the app started in place of this one, as the system would start it. */
    static FragmentActivity restarted(FragmentActivity activity, String extra) {
        // Waits for the replacement intent, which must carry the boolean extra, and checks that
        // the old activity is finishing; Robolectric starts nothing itself, so ContentActivity is
        // built and set up from that same intent.
        Intent intent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertTrue(intent.getBooleanExtra(extra, false));
        assertTrue(activity.isFinishing());
        FragmentActivity next = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle();
        return next;
    }

    @Test
    public void aThemeChoiceRestartsIntoSettingsThenTheThemeScreenInThatTheme() {
        FragmentActivity activity = openSettings();
        activity.findViewById(R.id.ll_container_theme).performClick();
        idle();
        clickRow(activity, 2); // Dark

        FragmentActivity next = restarted(activity, "isThemeChanged");
        assertEquals(AppThemeFragment.class, top(next).getClass());
        TypedValue bg = new TypedValue();
        // Resolving the background attribute in the new activity shows that the restart applied
        // the dark palette, not just a new label.
        next.getTheme().resolveAttribute(R.attr.nimbus_color_bg_primary, bg, true);
        assertEquals(next.getColor(R.color.dark_bg_primary), bg.data);
        next.onBackPressed();
        idle();
        // Back from the theme screen lands on Settings, whose theme row now names the dark theme.
        assertEquals(SettingsFragment.class, top(next).getClass());
        assertEquals(next.getString(R.string.dark_theme), ((TextView) next.findViewById(R.id.tv_theme)).getText().toString());
    }

    @Test
    public void aLanguageChoiceRestartsIntoSettingsThenTheLanguageScreenInThatLanguage() throws Exception {
        FragmentActivity activity = openSettings();
        activity.findViewById(R.id.ll_container_language).performClick();
        idle();
        clickRow(activity, 0); // Russian

        FragmentActivity next = restarted(activity, "isLanguageChanged");
        assertEquals(AppLanguageFragment.class, top(next).getClass());
        RecyclerView list = top(next).requireView().findViewById(R.id.rv_list);
        // The first row's Russian title shows that the list was rebuilt in the chosen language.
        assertEquals("Озвучка на русском", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        next.onBackPressed();
        idle();
        // Settings now names Russian in its language row.
        assertEquals("Русский", ((TextView) next.findViewById(R.id.tv_language_title)).getText().toString());
        next.onBackPressed(); // the main tabs: the Moods tab lists the served moods by their Russian names
        idle();
        RecyclerView moods = MoodsTest.rows(next, next.findViewById(R.id.fragment_container), R.id.rv_list_moods);
        assertEquals(Arrays.asList("Тревожно", "Устало"), MoodsTest.titles(moods));
        // a mood's meditations take their pictures from the singles and series that the Meditations tab loads
        // alongside (a mood built before them has none): once they are in the cache, a later start opens one
        DbApi db = DataProvider.getInstance(RuntimeEnvironment.getApplication(), null, null).getDb();
        // blockingFirst takes one current snapshot of each table per poll; the wait ends once both
        // hold rows.
        MeditationsTest.waitFor(() -> !db.getSeries().blockingFirst().isEmpty() && !db.getSingles().blockingFirst().isEmpty());
        // A fresh start with series and singles cached, so the first mood's meditations and blog
        // rows can be checked by title.
        FragmentActivity later = MoodsTest.mainTabs();
        View mood = MoodsTest.mood(later, 0).requireView();
        assertEquals(Arrays.asList("Основы: день 1", "Утреннее спокойствие, 5 мин"), MoodsTest.titles(MoodsTest.rows(later, mood, R.id.rv_meditations)));
        assertEquals(Arrays.asList("Five minutes in the morning", "Welcome to the blog"), MoodsTest.titles(MoodsTest.rows(later, mood, R.id.rv_actual_blogs)));
    }

    static TextView plan(android.view.ViewGroup buttons, int i) {
        // The title view of the i-th payment button; price gives its text, which joins the plan
        // name, a space and the billing price, e.g. the month plan's name and "$4.99".
        return buttons.getChildAt(i).findViewById(R.id.tv_content_title);
    }

    static String price(android.view.ViewGroup buttons, int i) {
        return plan(buttons, i).getText().toString();
    }

    @Test
    public void thePaymentScreenShowsBillingsPricesAndBuysPremiumOnlyWhenBillingHasThePurchase() throws Exception {
        // Test prices are set before the screen opens so its buttons show them.
        BillingProcessor.setTestPrice("co.lorretia.mind.upgrade.month.second", "$4.99");
        BillingProcessor.setTestPrice("co.lorretia.mind.upgrade.year.second", "$29.99");
        FragmentActivity activity = openSettings();
        Interactor interactor = Interactor.getInstance(activity);
        interactor.sendUserAction(new SignInAction("SettingsTest", "demo@lorretia.local", "demo1234")); // a session: the purchase goes to the server
        AccountJobsTest.pump(3000);
        activity.findViewById(R.id.btn_premium).performClick();
        idle();
        Fragment payment = top(activity);
        assertEquals(PaymentFragment.class, payment.getClass());
        android.view.ViewGroup buttons = payment.requireView().findViewById(R.id.container_payment_btns);
        // One button per plan: month and year.
        assertEquals(2, buttons.getChildCount());
        assertEquals(activity.getString(R.string.month_one) + " $4.99", price(buttons, 0));
        assertEquals(activity.getString(R.string.year_1) + " $29.99", price(buttons, 1));
        // Black marks the chosen plan's title and white the other; the month plan starts chosen.
        int chosen = activity.getColor(R.color.black), other = activity.getColor(R.color.white);
        assertEquals(chosen, plan(buttons, 0).getCurrentTextColor()); // the month plan is chosen first
        assertEquals(other, plan(buttons, 1).getCurrentTextColor());

        // Clicking the year button swaps the two colours.
        buttons.getChildAt(1).findViewById(R.id.container_content).performClick();
        assertEquals(other, plan(buttons, 0).getCurrentTextColor());
        assertEquals(chosen, plan(buttons, 1).getCurrentTextColor());
        View proceed = payment.requireView().findViewById(R.id.delay_continue);
        proceed.performClick(); // nothing bought: a billing error
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With no test purchase, proceeding leaves the user unpaid and on the payment screen.
        assertFalse(PController.hasSubscribe());
        assertEquals(PaymentFragment.class, top(activity).getClass());

        // Once billing holds a purchase token for the year plan, proceeding goes through.
        BillingProcessor.setTestPurchase("co.lorretia.mind.upgrade.year.second", "test-token");
        proceed.performClick(); // the server checks the purchase, its answer closes the screen
        // The ternary turns the check into a value or null, since waitFor stops on any non-null
        // value.
        assertNotNull(waitFor(() -> top(activity) instanceof SettingsFragment ? top(activity) : null));
        assertTrue(PController.hasSubscribe());
        // Once subscribed, Settings hides its premium button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_premium).getVisibility());
        View singles = MeditationsTest.meditationsTab().findViewById(R.id.rv_list_singles);
        MeditationsTest.clickTitled(singles, "Deep sleep"); // a premium single
        assertEquals(SingleFragment.class, MeditationsTest.top(singles).getClass());
        // Signs out so the session does not carry into later tests; the @After step resets the
        // premium flag.
        interactor.sendUserAction(new LogOutAction("SettingsTest"));
        AccountJobsTest.pump(2000);
    }

    @Test
    public void aVoiceChoiceIsKept() {
        FragmentActivity activity = openSettings();
        activity.findViewById(R.id.ll_container_voice).performClick();
        idle();
        clickRow(activity, 0); // Male
        // No restart for a voice: the choice returns straight to Settings, and both the stored
        // voice and the row's label show it.
        assertEquals(SettingsFragment.class, top(activity).getClass());
        assertEquals(Voice.MALE, VoiceUtils.getCurrentVoice(activity));
        assertEquals("Male", ((TextView) activity.findViewById(R.id.tv_voice_title)).getText().toString());
    }

    static String shownPage(FragmentActivity activity) {
        // Asserting the class first catches a click that opened some other screen.
        Fragment page = top(activity);
        assertEquals(WebViewFragment.class, page.getClass());
        WebView web = page.requireView().findViewById(R.id.web_view);
        // The URL last loaded into the WebView; the page then backs out so the caller is on
        // Settings again.
        String url = shadowOf(web).getLastLoadedUrl();
        activity.onBackPressed();
        idle();
        return url;
    }

    @Test
    public void helpLegalAndAboutOpenTheirPagesAndTheMail() {
        FragmentActivity activity = openSettings();
        activity.findViewById(R.id.ll_container_legal).performClick();
        idle();
        // The legal row opens a dialog whose privacy entry opens the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_container_privacy).performClick();
        idle();
        assertEquals("https://example.com/privacy", shownPage(activity));
        activity.findViewById(R.id.ll_container_about).performClick();
        idle();
        assertEquals("https://example.com/about", shownPage(activity));

        activity.findViewById(R.id.ll_container_help).performClick();
        // Help starts a SENDTO mail intent; the scheme-specific part of a mailto URI is the
        // address.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
    }

    static View withText(View view, String text) {
        // Depth-first search of the tree below view for the first TextView whose text equals text
        // exactly; null when none. Buttons are TextViews, so dialog buttons are found by their
        // label.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static RatingBar stars(View view) {
        // Depth-first search for the first RatingBar in the tree; null when none.
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = stars(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Rates five stars from Settings and answers the store dialog. */
    static void rateFiveStars(FragmentActivity activity) {
        activity.findViewById(R.id.ll_container_rate).performClick();
        idle();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sets five stars on the dialog's RatingBar directly, then confirms with the positive
        // button.
        stars(rating.getWindow().getDecorView()).setRating(5);
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The five-star answer opens a second dialog; the test checks that it offers the store
        // line, then presses its submit button.
        Dialog store = ShadowDialog.getLatestDialog();
        View decor = store.getWindow().getDecorView();
        assertNotNull(withText(decor, activity.getString(R.string.rating_dialog_open_store)));
        withText(decor, activity.getString(R.string.rating_dialog_submit)).performClick();
    }

    @Test
    public void fiveStarsFromSettingsLeadToTheStore() {
        FragmentActivity activity = openSettings();
        rateFiveStars(activity);
        // The started intent's data is a market URI naming the app's package.
        assertEquals("market://details?id=co.lorretia.mind", shadowOf(activity).getNextStartedActivity().getDataString());
        // on a device without a store app the answer leaves the app as it is
        shadowOf(activity.getApplication()).checkActivities(true);
        rateFiveStars(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static RecyclerView shownList(FragmentActivity activity, int rows) {
        // Waits until the current screen's rv_list has exactly rows attached children and returns
        // it; a count that is never reached fails the assertNotNull.
        RecyclerView list = top(activity).requireView().findViewById(R.id.rv_list);
        assertNotNull(waitFor(() -> list.getChildCount() == rows ? list : null));
        return list;
    }

    static FragmentActivity openVideoThemes() {
        // the host's part: Android creates the manifest's providers, Robolectric doesn't
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        FragmentActivity activity = mainTabs();
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(2);
        idle();
        activity.findViewById(R.id.ll_container_theme).performClick();
        idle();
        assertEquals(VideoThemesFragment.class, top(activity).getClass());
        return activity;
    }

    @Test
    public void aVideoThemeDownloadsBecomesActiveAndItsFileIsDeleted() {
        FragmentActivity activity = openVideoThemes();
        // Four rows; the one at index 3 starts undownloaded, with its size shown.
        View rain = shownList(activity, 4).getChildAt(3);
        assertEquals("15 Mb", ((TextView) rain.findViewById(R.id.tv_size)).getText().toString());
        View download = rain.findViewById(R.id.ll_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        rain.findViewById(R.id.clickable_container).performClick();
        // The download is done once the row's background container becomes enabled, which also
        // hides the download control.
        assertNotNull(waitFor(() -> rain.findViewById(R.id.container_background).isEnabled() ? rain : null));
        assertEquals(View.GONE, download.getVisibility());

        rain.findViewById(R.id.clickable_container).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_container_delete_theme).performClick();
        RecyclerView list = top(activity).requireView().findViewById(R.id.rv_list);
        // Deleting from the row's dialog brings the download control back; the row is fetched
        // through the list again, since a RecyclerView may rebind its rows.
        assertNotNull(waitFor(() -> list.getChildAt(3).findViewById(R.id.ll_download).getVisibility() == View.VISIBLE ? list : null));
    }

    @Test
    public void lockedVideoAndSoundThemesOpenThePaymentScreenWhileUnpaid() {
        FragmentActivity activity = openVideoThemes();
        // Row 2 of the video themes is locked, so while unpaid a click opens PaymentFragment.
        shownList(activity, 4).getChildAt(2).findViewById(R.id.clickable_container).performClick();
        idle();
        assertEquals(PaymentFragment.class, top(activity).getClass());
        activity.onBackPressed();
        idle();
        top(activity).requireView().findViewById(R.id.iv_sounds).performClick();
        idle();
        assertEquals(SoundThemesFragment.class, top(activity).getClass());
        // Row 2 of the three sound themes is locked too; opening the payment screen buys nothing,
        // so premium stays off.
        shownList(activity, 3).getChildAt(2).findViewById(R.id.container).performClick();
        idle();
        assertEquals(PaymentFragment.class, top(activity).getClass());
        assertFalse(PController.hasSubscribe());
    }

    @Test
    public void aSoundThemesVolumeIsKept() {
        FragmentActivity activity = openVideoThemes();
        View sounds = top(activity).requireView().findViewById(R.id.iv_sounds);
        sounds.performClick();
        idle();
        SeekBar birds = shownList(activity, 3).getChildAt(0).findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(birds).getOnSeekBarChangeListener();
        // Replays a user drag through the listener: start, progress 40 marked as from the user,
        // stop.
        drag.onStartTrackingTouch(birds);
        drag.onProgressChanged(birds, 40, true);
        drag.onStopTrackingTouch(birds);
        idle();
        activity.onBackPressed();
        idle();
        // Leaving and reopening the sound themes rebuilds the rows, so progress 40 there shows the
        // level was stored.
        sounds.performClick();
        idle();
        SeekBar again = shownList(activity, 3).getChildAt(0).findViewById(R.id.seek_bar);
        assertEquals(40, again.getProgress());
    }

    @Test
    public void theGoogleFitSwitchTurnsBackOffWithoutPlayServices() {
        android.content.pm.PackageInfo fit = new android.content.pm.PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        // Installing a package under that name makes the Fit row visible; without Play Services,
        // turning the switch on fails and it flips back off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fit);
        FragmentActivity activity = openSettings();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_container_google_fit).getVisibility());
        SwitchCompat fitSwitch = activity.findViewById(R.id.switch_google_fit);
        fitSwitch.performClick();
        idle();
        assertFalse(fitSwitch.isChecked());
        assertFalse(GoogleFitManager.getInstance().isClientEnabled());
    }

    /** A later start; true if the rate-us sheet shows (the recents come from the content backend). */
    static boolean rateSheetShows() throws Exception {
        // A later start; pump(2000) lets the interactor's work run before the fragment manager is
        // checked for the sheet's tag.
        FragmentActivity activity = StartTest.launch().requireActivity();
        AccountJobsTest.pump(2000);
        return activity.getSupportFragmentManager().findFragmentByTag("BottomSheetRateUs") != null;
    }

    static void answerRateSheet(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void theRateUsSheetShowsByItsRuleAndTheAnswerIsKept() throws Exception {
        mainTabs();
        Interactor interactor = Interactor.getInstance(RuntimeEnvironment.getApplication());
        // Records three tracks as recent, 60000 each, with a pump after each action.
        for (String id : new String[] {"music-rain", "music-forest", "music-radio"}) {
            Music track = new Music();
            track.id = id;
            interactor.sendUserAction(new SetRecentAction("SettingsTest", track, 60000));
            AccountJobsTest.pump(1000);
        }
        assertFalse(rateSheetShows()); // three recents, but the app's first start in this JVM
        SPManager prefs = AccountJobsTest.dataPrefs(); // the rate rule's preferences
        // Writes 4 under the key S_C; after that the next start shows the sheet.
        prefs.put("S_C", 4L);
        assertTrue(rateSheetShows());
        answerRateSheet(R.id.later_button);
        assertFalse(rateSheetShows()); // later: asked again only a week after
        // Backdating R_S_D by eight days passes the week-long wait that the later answer set.
        long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        prefs.put("R_S_D", eightDaysAgo);
        assertTrue(rateSheetShows());
        answerRateSheet(R.id.cancel_button); // never
        // After never, even the same backdating leaves the sheet hidden.
        prefs.put("R_S_D", eightDaysAgo);
        assertFalse(rateSheetShows());
    }

    /** The Music tab's first track in the player; returns the player's volume slider once its settings show. */
    static SeekBar playerVolume(int shown) {
        MeditationsTest.knownMedia();
        Fragment tabs = StartTest.launch();
        assertEquals(MainTabsContentFragment.class, tabs.getClass());
        ((ViewPager) tabs.requireView().findViewById(R.id.vp_content)).setCurrentItem(3);
        idle();
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position, so
        // this finds the fragment of page 3.
        Fragment music = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":3");
        RecyclerView list = music.requireView().findViewById(R.id.rv_list);
        // Three tracks in the list; the first one is opened.
        assertNotNull(waitFor(() -> list.getChildCount() == 3 ? list : null));
        list.getChildAt(0).findViewById(R.id.container).performClick();
        idle();
        Fragment player = top(tabs.requireActivity());
        assertEquals(PlayerSoundFragment.class, player.getClass());
        SeekBar volume = player.requireView().findViewById(R.id.seek_bar);
        // Waits until the player's volume slider reads shown, so the caller can check which level
        // was kept.
        assertNotNull(waitFor(() -> volume.getProgress() == shown ? volume : null));
        return volume;
    }

    @Test
    public void theGlobalVolumeOfTheSoundThemesIsKept() {
        mainTabs();
        // 50 is the level shown before any change.
        SeekBar volume = playerVolume(50);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        drag.onProgressChanged(volume, 30, true);
        drag.onStopTrackingTouch(volume);
        idle();
        // A new start shows the kept 30.
        playerVolume(30); // a new start: the player shows the kept level
        assertNotNull(waitFor(() -> AudioThemeController.getReadAccess()));
        // The kept slider value 30 reads back as a sound level of 0.3, that is, the percentage
        // over 100.
        assertEquals(0.3f, AudioThemeController.getReadAccess().getSoundLevel(), 0.001f);
    }
}
