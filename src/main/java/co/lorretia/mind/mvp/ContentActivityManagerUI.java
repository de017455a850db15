/*
 * Drives the main content screens inside one fragment container. initUI picks the starting screens
 * from boolean extras on the launching intent. On a plain start it shows a splash. After a theme,
 * language or voice change it shows the main tabs, followed by settings and the matching settings
 * sub-screen. changeFragmentTo maps each FragmentID to a fresh fragment, sends analytics events
 * for some screens and passes the navigation bundle to the base class.
 */
package co.lorretia.mind.mvp;

import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import co.lorretia.mind.R;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments._common.SplashFragment;
import co.lorretia.mind.fragments.additional.FastMeditationFragment;
import co.lorretia.mind.fragments.additional.FastNameFragment;
import co.lorretia.mind.fragments.additional.FastReminderFragment;
import co.lorretia.mind.fragments.additional.NewOnBoardingFragment;
import co.lorretia.mind.fragments.additional.PreferencesSetupFragment;
import co.lorretia.mind.fragments.additional.TipsFragment;
import co.lorretia.mind.fragments.content.MainTabsContentFragment;
import co.lorretia.mind.fragments.content.MoodFragment;
import co.lorretia.mind.fragments.content.SeriaEpisodesFragment;
import co.lorretia.mind.fragments.content.SingleFragment;
import co.lorretia.mind.fragments.player.PlayerBellFragment;
import co.lorretia.mind.fragments.player.PlayerSoundFragment;
import co.lorretia.mind.fragments.profile.AccountFragment;
import co.lorretia.mind.fragments.profile.AppLanguageFragment;
import co.lorretia.mind.fragments.profile.AppThemeFragment;
import co.lorretia.mind.fragments.profile.AppVoiceFragment;
import co.lorretia.mind.fragments.profile.BlogFragment;
import co.lorretia.mind.fragments.profile.DownloadsFragment;
import co.lorretia.mind.fragments.profile.FavoritesFragment;
import co.lorretia.mind.fragments.profile.MusicFragment;
import co.lorretia.mind.fragments.profile.PaymentFragment;
import co.lorretia.mind.fragments.profile.RecentFragment;
import co.lorretia.mind.fragments.profile.ReminderAddFragment;
import co.lorretia.mind.fragments.profile.ReminderEditFragment;
import co.lorretia.mind.fragments.profile.RemindersListFragment;
import co.lorretia.mind.fragments.profile.SettingsFragment;
import co.lorretia.mind.fragments.profile.SoundThemesFragment;
import co.lorretia.mind.fragments.profile.UserInfoFragment;
import co.lorretia.mind.fragments.profile.VideoThemesFragment;
import co.lorretia.mind.fragments.profile.WebViewFragment;
import co.lorretia.mind.fragments.profile.WebViewWithSharingFragment;

import com.bravivel.datacontroller.AnalyticsManager;
import com.fifed.architecture.app.constants.FragmentData;
import com.fifed.architecture.app.mvp.managers_ui.core.BaseManagerUI;
import com.fifed.architecture.app.mvp.view_notification.ViewNotification;

public class ContentActivityManagerUI  extends BaseManagerUI {


    public ContentActivityManagerUI(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void initUI() {
        // The splash is added only when none of the restart extras is set and
        // getCurrentAddedFragments() is empty. A first start with fragments already present adds
        // nothing, since every other branch needs a restart extra.
        if(isAppFirstStart() && getCurrentAddedFragments().size() == 0){
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(getIdFragmentsContainer(), new SplashFragment(), SplashFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }else if(isAppReloadedFromThemeSettings()){
            // The tabs screen goes in through a direct transaction. Settings and then the theme
            // screen are added after it through addFragmentToContainer, with true and a null
            // bundle.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(getIdFragmentsContainer(), new MainTabsContentFragment(), MainTabsContentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            addFragmentToContainer(new SettingsFragment(), true, null);
            addFragmentToContainer(new AppThemeFragment(), true, null);
        }else if(isAppReloadedFromLanguageSettings()) {
            // Same sequence as the theme branch, with the language screen added last.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(getIdFragmentsContainer(), new MainTabsContentFragment(), MainTabsContentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            addFragmentToContainer(new SettingsFragment(), true, null);
            addFragmentToContainer(new AppLanguageFragment(), true, null);
        }else if(isAppReloadedFromVoiceSettings()) {
            // Same sequence again, with the voice screen added last.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(getIdFragmentsContainer(), new MainTabsContentFragment(), MainTabsContentFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
            addFragmentToContainer(new SettingsFragment(), true, null);
            addFragmentToContainer(new AppVoiceFragment(), true, null);
        }
    }

    @Override
    public void onReceiveNotification(ViewNotification viewNotification) {

    }

    @Override
    protected Class<?> getFirstInStackFragmentClass() {
        // Returns the tabs screen even when initUI starts with the splash.
        return MainTabsContentFragment.class;
    }

    @Override
    public void changeFragmentTo(FragmentData fragmentData) {

        // The cast throws ClassCastException if the ID is another type, and a null ID makes the
        // switch throw NullPointerException. IDs with no case here add nothing.
        FragmentID fragmentID = (FragmentID) fragmentData.getFragmentID();

        switch (fragmentID){
            case CONTENT_FRAGMENT:
                // The first six cases (content, onboarding, preferences setup and the three fast
                // screens) pass false as the second argument. From TIPS_FRAGMENT onward every case
                // passes true.
                addFragmentToContainer(new MainTabsContentFragment(), false, fragmentData.getBundle());
                break;

            case ON_BOARDING_FRAGMENT:
                addFragmentToContainer(new NewOnBoardingFragment(), false, fragmentData.getBundle());
                break;

            case PREFERENCES_SETUP_FRAGMENT:
                addFragmentToContainer(new PreferencesSetupFragment(), false, fragmentData.getBundle());
                break;

            case FAST_REMINDER_FRAGMENT:
                // Each analytics event is sent before the add call, so it fires whenever this ID
                // is requested. The event name is a fixed string; changing it produces a
                // differently named event.
                AnalyticsManager.sendEvent("onboardingReminderShown");
                addFragmentToContainer(new FastReminderFragment(), false, fragmentData.getBundle());
                break;

            case FAST_MEDITATION_FRAGMENT:
                AnalyticsManager.sendEvent("onboardingFirstSessionShown");
                addFragmentToContainer(new FastMeditationFragment(), false, fragmentData.getBundle());
                break;

            case FAST_NAME_FRAGMENT:
                AnalyticsManager.sendEvent("onboardingNameShown");
                addFragmentToContainer(new FastNameFragment(), false, fragmentData.getBundle());
                break;

            case TIPS_FRAGMENT:
                addFragmentToContainer(new TipsFragment(), true, fragmentData.getBundle());
                break;

            case SETTINGS_FRAGMENT:
                addFragmentToContainer(new SettingsFragment(), true, fragmentData.getBundle());
                break;

            case SINGLE_FRAGMENT:
                // The only case that also passes fragmentData.getRequest(), through the
                // four-argument overload.
                addFragmentToContainer(new SingleFragment(), true, fragmentData.getBundle(), fragmentData.getRequest());
                break;

            case SERIA_FRAGMENT:
                addFragmentToContainer(new SeriaEpisodesFragment(), true, fragmentData.getBundle());
                break;

            case VIDEO_THEMES_FRAGMENT:
                // Sent on every navigation to the gallery screen, including repeated visits.
                AnalyticsManager.sendEvent("galleryOpen");
                addFragmentToContainer(new VideoThemesFragment(), true, fragmentData.getBundle());
                break;

            case SOUND_THEMES_FRAGMENT:
                // Sent on every navigation to the music library screen.
                AnalyticsManager.sendEvent("musicLibraryOpen");
                addFragmentToContainer(new SoundThemesFragment(), true, fragmentData.getBundle());
                break;

            case SOUND_PLAYER_FRAGMENT:
                addFragmentToContainer(new PlayerSoundFragment(), true, fragmentData.getBundle());
                break;

            case BELL_PLAYER_FRAGMENT:
                addFragmentToContainer(new PlayerBellFragment(), true, fragmentData.getBundle());
                break;
            case WEB_VIEW_FRAGMENT:
                // The bundle is expected to come from WebViewFragment.getBundle, whose keys that
                // fragment's onCreate reads back.
                addFragmentToContainer(new WebViewFragment(), true, fragmentData.getBundle());
                break;
            case WEB_VIEW_WITH_SHARING_FRAGMENT:
                // The bundle is expected to come from WebViewWithSharingFragment.getBundle, which
                // adds the share url key.
                addFragmentToContainer(new WebViewWithSharingFragment(), true, fragmentData.getBundle());
                break;
            case USER_INFO_FRAGMENT:
                addFragmentToContainer(new UserInfoFragment(), true, fragmentData.getBundle());
                break;
            case APP_THEME_FRAGMENT:
                addFragmentToContainer(new AppThemeFragment(), true, fragmentData.getBundle());
                break;
            case APP_LANGUAGE_FRAGMENT:
                addFragmentToContainer(new AppLanguageFragment(), true, fragmentData.getBundle());
                break;
            case ACCOUNT_FRAGMENT:
                addFragmentToContainer(new AccountFragment(), true, fragmentData.getBundle());
                break;
            case MY_DOWNLOADS_FRAGMENT:
                addFragmentToContainer(new DownloadsFragment(), true, fragmentData.getBundle());
                break;
            case FAVORITES_FRAGMENT:
                addFragmentToContainer(new FavoritesFragment(), true, fragmentData.getBundle());
                break;
            case RECENT_FRAGMENT:
                addFragmentToContainer(new RecentFragment(), true, fragmentData.getBundle());
                break;
            case REMINDERS_LIST_FRAGMENT:
                addFragmentToContainer(new RemindersListFragment(), true, fragmentData.getBundle());
                break;
            case REMINDER_ADD_FRAGMENT:
                addFragmentToContainer(new ReminderAddFragment(), true, fragmentData.getBundle());
                break;
            case REMINDER_EDIT_FRAGMENT:
                addFragmentToContainer(new ReminderEditFragment(), true, fragmentData.getBundle());
                break;
            case PAYMENT_FRAGMENT:
                addFragmentToContainer(new PaymentFragment(), true, fragmentData.getBundle());
                break;
            case APP_VOICE_FRAGMENT:
                addFragmentToContainer(new AppVoiceFragment(), true, fragmentData.getBundle());
                break;
            case APP_BLOG_FRAGMENT:
                addFragmentToContainer(new BlogFragment(), true, fragmentData.getBundle());
                break;
            case MUSIC_FRAGMENT:
                addFragmentToContainer(new MusicFragment(), true, fragmentData.getBundle());
                break;
            case MOOD_FRAGMENT:
                addFragmentToContainer(new MoodFragment(), true, fragmentData.getBundle());
                break;
        }
    }

    @Override
    protected int getToolbarContainerID() {
        // This override and the two below only return the base result, so toolbar behavior is that
        // of the base class.
        return super.getToolbarContainerID();
    }

    @Override
    public ViewGroup getToolbarContainer() {
        return super.getToolbarContainer();
    }

    @Override
    public Toolbar getToolbar() {
        return super.getToolbar();
    }

    private boolean isAppFirstStart(){
        // Derived only from the three restart extras rather than any stored first-run marker. Any
        // launch without one of those extras counts as a first start.
        return !isAppReloadedFromThemeSettings() && !isAppReloadedFromLanguageSettings() && !isAppReloadedFromVoiceSettings();
    }

    private boolean isAppReloadedFromThemeSettings(){
        // getBooleanExtra returns false when the extra is absent. The key must match the one put
        // on the intent by whatever relaunches the activity; the same holds for the two methods
        // below.
        return getActivity().getIntent().getBooleanExtra("isThemeChanged", false);
    }

    private boolean isAppReloadedFromLanguageSettings(){
        return getActivity().getIntent().getBooleanExtra("isLanguageChanged", false);
    }

    private boolean isAppReloadedFromVoiceSettings(){
        return getActivity().getIntent().getBooleanExtra("isVoiceChanged", false);
    }

    @Override
    public int getActivityRootLayout() {
        return R.layout.activity_container;
    }

    @Override
    protected int getIdFragmentsContainer() {
        return R.id.fragment_container;
    }


}
