/*
 * Turns UI actions into calls on a shared data provider and sends the results back to observers as
 * models, as one app-wide instance. onUserAction picks a private handler by the action's runtime
 * type. Most handlers read the active account, call the provider's API with a handler that carries
 * the action, and on completion pass a model built from that action and the result to
 * notifyObserversOnUpdateData. Both players report through the listener methods near the end, and
 * those reports become models tied to an EmptyAction. Login and logout replace the stored accounts
 * and reconfigure the audio theme controller before observers are told, while PController keeps
 * the premium flag that several paths update.
 */
package com.bravivel.datacontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.bravivel.datacontroller.account_manager.AppAccountManager;
import com.bravivel.datacontroller.account_manager.DefaultAppAccount;
import com.bravivel.datacontroller.account_manager.IAppAccount;
import com.bravivel.datacontroller.actions._common.DeleteThemeContentFileAction;
import com.bravivel.datacontroller.actions._common.DownloadThemeAction;
import com.bravivel.datacontroller.actions.auth.ChallengeAction;
import com.bravivel.datacontroller.actions.auth.CheckUserAuthorizationAction;
import com.bravivel.datacontroller.actions.auth.CheckUserFirstEnterAction;
import com.bravivel.datacontroller.actions.auth.ForgotPasswordAction;
import com.bravivel.datacontroller.actions.auth.LogOutAction;
import com.bravivel.datacontroller.actions.auth.SignInAction;
import com.bravivel.datacontroller.actions.auth.SignInWithFacebookAction;
import com.bravivel.datacontroller.actions.auth.SignInWithGoogleAction;
import com.bravivel.datacontroller.actions.auth.SignUpAction;
import com.bravivel.datacontroller.actions.bells.GetBellListAction;
import com.bravivel.datacontroller.actions.bells.SetBellPresetAction;
import com.bravivel.datacontroller.actions.mood.GetMoodsAction;
import com.bravivel.datacontroller.actions.mood.SetOpenedContent;
import com.bravivel.datacontroller.actions.music.GetMusicListAction;
import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.ChangeBellPlayerStateAction;
import com.bravivel.datacontroller.actions.player.ClearLastSoundContentAction;
import com.bravivel.datacontroller.actions.player.GetAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.GetNextToPlayActiveSoundContentAction;
import com.bravivel.datacontroller.actions.player.GetSoundCacheStateAction;
import com.bravivel.datacontroller.actions.player.PlayOrGetStateBellContentAction;
import com.bravivel.datacontroller.actions.player.PlayOrGetStateSoundContentAction;
import com.bravivel.datacontroller.actions.player.SetAudioPlayerPositionAction;
import com.bravivel.datacontroller.actions.player.SetFavoriteAction;
import com.bravivel.datacontroller.actions.player.SetRecentAction;
import com.bravivel.datacontroller.actions.player.StopTrackFromUserAction;
import com.bravivel.datacontroller.actions.profile.AddReminderAction;
import com.bravivel.datacontroller.actions.profile.EditReminderAction;
import com.bravivel.datacontroller.actions.profile.GetDownloadsAction;
import com.bravivel.datacontroller.actions.profile.GetFavoritesAction;
import com.bravivel.datacontroller.actions.profile.GetPremiumAction;
import com.bravivel.datacontroller.actions.profile.GetProfileInfoAction;
import com.bravivel.datacontroller.actions.profile.GetRateMessageStateAction;
import com.bravivel.datacontroller.actions.profile.GetRecentAction;
import com.bravivel.datacontroller.actions.profile.GetRemindersAction;
import com.bravivel.datacontroller.actions.profile.GetStatisticAction;
import com.bravivel.datacontroller.actions.profile.NotifyAboutAlarmAction;
import com.bravivel.datacontroller.actions.profile.RemoveFromDownloadAction;
import com.bravivel.datacontroller.actions.profile.RemoveReminderAction;
import com.bravivel.datacontroller.actions.profile.SetActiveContentAction;
import com.bravivel.datacontroller.actions.profile.SetGenderAction;
import com.bravivel.datacontroller.actions.profile.SetPreferencesAction;
import com.bravivel.datacontroller.actions.profile.SetRateMessageStateAction;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.bravivel.datacontroller.actions.profile.UpdateProfileInfoAction;
import com.bravivel.datacontroller.actions.series.GetSeriaAction;
import com.bravivel.datacontroller.actions.series.GetSeriesAction;
import com.bravivel.datacontroller.actions.series.GetStartSeriaAction;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.bravivel.datacontroller.actions.settings.CheckUserFirstBlogEnterAction;
import com.bravivel.datacontroller.actions.settings.GetBlogListAction;
import com.bravivel.datacontroller.actions.settings.GetUserSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetActiveAppThemeAction;
import com.bravivel.datacontroller.actions.settings.SetActiveMusicAction;
import com.bravivel.datacontroller.actions.settings.SetActiveVideoThemeAction;
import com.bravivel.datacontroller.actions.settings.SetSoundThemeGlobalVolumeAction;
import com.bravivel.datacontroller.actions.settings.SetSoundThemeSettingsAction;
import com.bravivel.datacontroller.actions.settings.SetVideoThemeEnabledAction;
import com.bravivel.datacontroller.actions.singles.GetSingleAction;
import com.bravivel.datacontroller.actions.singles.GetSinglesListAction;
import com.bravivel.datacontroller.audio_player_service.BackgroundAudioService;
import com.bravivel.datacontroller.audio_player_service.NimbusAudioPlayer;
import com.bravivel.datacontroller.audio_player_service.NimbusBellPlayer;
import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models._common.DownloadFileModel;
import com.bravivel.datacontroller.models.auth.ForgotPasswordModel;
import com.bravivel.datacontroller.models.auth.LogOutModel;
import com.bravivel.datacontroller.models.auth.UserFirstEnterModel;
import com.bravivel.datacontroller.models.auth.UserIsAuthModel;
import com.bravivel.datacontroller.models.auth.UserLoginModel;
import com.bravivel.datacontroller.models.bells.BellListModel;
import com.bravivel.datacontroller.models.bells.PresetSavedSuccessfullyModel;
import com.bravivel.datacontroller.models.mood.MoodModel;
import com.bravivel.datacontroller.models.music.MusicListModel;
import com.bravivel.datacontroller.models.player.AudioPlayerStateModel;
import com.bravivel.datacontroller.models.player.BellPlayerStateModel;
import com.bravivel.datacontroller.models.player.NextToPlaySoundContentModel;
import com.bravivel.datacontroller.models.player.PlayerAudioProgressModel;
import com.bravivel.datacontroller.models.player.PlayerBellProgressModel;
import com.bravivel.datacontroller.models.player.PlayerBufferProgressModel;
import com.bravivel.datacontroller.models.player.SoundCacheStateModel;
import com.bravivel.datacontroller.models.profile.DownloadsModel;
import com.bravivel.datacontroller.models.profile.FavoritesModel;
import com.bravivel.datacontroller.models.profile.GenderModel;
import com.bravivel.datacontroller.models.profile.PremiumModel;
import com.bravivel.datacontroller.models.profile.ProfileInfoModel;
import com.bravivel.datacontroller.models.profile.RateMessageStateModel;
import com.bravivel.datacontroller.models.profile.RecentModel;
import com.bravivel.datacontroller.models.profile.ReminderModel;
import com.bravivel.datacontroller.models.profile.ReminderRemoveModel;
import com.bravivel.datacontroller.models.profile.RemindersModel;
import com.bravivel.datacontroller.models.profile.StatisticModel;
import com.bravivel.datacontroller.models.profile.UpdateProfileInfoModel;
import com.bravivel.datacontroller.models.series.SeriaModel;
import com.bravivel.datacontroller.models.series.SeriesModel;
import com.bravivel.datacontroller.models.series.StartSeriaModel;
import com.bravivel.datacontroller.models.settings.ActiveAppThemeModel;
import com.bravivel.datacontroller.models.settings.AdViewVisibilityModel;
import com.bravivel.datacontroller.models.settings.BlogListModel;
import com.bravivel.datacontroller.models.settings.MusicModel;
import com.bravivel.datacontroller.models.settings.UserFirstEnterBlogModel;
import com.bravivel.datacontroller.models.settings.UserSettingsModel;
import com.bravivel.datacontroller.models.settings.VideoThemeModel;
import com.bravivel.datacontroller.models.singles.SingleModel;
import com.bravivel.datacontroller.models.singles.SinglesListModel;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.bravivel.nimbus_sdk.DataProvider;
import com.bravivel.nimbus_sdk.handlers.EmptyResponseHandler;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interactor.core.BaseInteractor;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IBellPreset;
import ru.ralmezo.resources.beans.interfaces.IBlog;
import ru.ralmezo.resources.beans.interfaces.IMood;
import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisodeOption;
import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.IStatistic;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.INimbusToken;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.MeditationGoal;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.errors.WebError;
import ru.ralmezo.resources.utils.DownloadProgress;
import ru.ralmezo.resources.utils.LanguageUtils;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.RateManager;
import ru.ralmezo.resources.utils.VoiceUtils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

/**
 * Handles every UI request and also listens to both players, so API results and player events
 * reach the same observers through the same notify methods.
 */
public class Interactor extends BaseInteractor implements NimbusAudioPlayer.NimbusAudioPlayerListener, NimbusBellPlayer.NimbusBellPlayerListener {

    /**
     * Set once by getInstance and then reused; being static, it keeps the context passed on the
     * first call referenced.
     */
    private static Interactor instance = null;
    /**
     * Source of the active account, which login and logout replace as a whole through
     * removeAppAccounts followed by addAppAccount.
     */
    private AppAccountManager accountManager;
    /**
     * Preferences file "AppShared". The same instance is handed to the account manager, so both
     * read and write one store.
     */
    private final SPManager spManager;
    /**
     * API calls in this class go through getNimbusApi() on this object, for both remote data and
     * cache.
     */
    private DataProvider provider;
    /**
     * Receives the rate-message state from SetRateMessageStateAction and answers
     * needToShowRateMessage from a count of recent items.
     */
    private RateManager rateManager;
    /**
     * Built with this instance as listener, so track state, progress, buffering and errors come
     * back through onAudio... and onPlayerError.
     */
    private NimbusAudioPlayer audioPlayer;
    /**
     * Also built with this instance as listener; its events arrive in onBellPlayerChangeState and
     * onBellProgressUpdate.
     */
    private NimbusBellPlayer bellPlayer;
    private NimbusNotificationManager notificationManager;

    /**
     * Order matters here: spManager must exist before the account manager that is given it, and
     * prepareApp runs last because it needs both the account manager and the provider.
     */
    private Interactor(Context context) {
        super(context);
        spManager = new SPManager(context, "AppShared");

        accountManager = new AppAccountManager(spManager, context, context.getPackageName());

        // The provider gets the current UI language and an intent aimed at AlarmReceiver with
        // action "AlarmReceiverMessage". onConfigurationChange later passes it a fresh language.
        provider = DataProvider.getInstance(context, LanguageUtils.getCurrentLanguage(context), new Intent(context, AlarmReceiver.class).setAction("AlarmReceiverMessage"));
        audioPlayer = new NimbusAudioPlayer(context, this);
        bellPlayer = new NimbusBellPlayer(context, this);
        notificationManager = new NimbusNotificationManager(context);
        rateManager = new RateManager(context);

        // Starts cache refresh and controller setup for whichever account is active at start,
        // which may be the default account.
        prepareApp();

        // From here on, every premium change that PController reports is forwarded to analytics.
        PController.setListener(AnalyticsManager::onChangeUserPremium);
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their context
     * argument.
     */
    public static Interactor getInstance(Context context) {
        if (instance == null) {
            instance = new Interactor(context);
        }
        return instance;
    }

    /**
     * Asked anew on each use because login and logout swap the stored account. A caller that keeps
     * the result holds the account as it was at that moment.
     */
    private IAppAccount getAppActiveAccount() {
        return accountManager.getAppActiveAccount();
    }

    /**
     * Shared end of every sign-in path. Premium is cleared first and the API session is logged
     * out. Everything else runs only from that logout's onCompleted. Reminder setup and profile
     * loading then start side by side, and only the profile branch goes on to replace the stored
     * account and tell observers.
     */
    private void onLogin(INimbusToken token, Action action) {
        PController.setAccountPremium(false);
        provider.getNimbusApi().logOut(new ErrorEmptyResponseHandler(Interactor.this, new EmptyAction()) {
            @Override
            public void onCompleted() {
                // Unlike its neighbours, this call uses the user's action for its handler, and it
                // uses the new server token rather than any stored account.
                provider.getNimbusApi().configureReminders(new ErrorEmptyResponseHandler(Interactor.this, action), token.getServerToken());
                provider.getNimbusApi().getProfileInfo(new ErrorResponseHandler<IProfileInfo>(Interactor.this, new EmptyAction()) {
                    @Override
                    public void onCompleted(IProfileInfo profileInfo) {
                        // Premium is set from the fresh profile before the account is stored, so
                        // PController already holds the right value when observers hear of the
                        // login.
                        PController.setAccountPremium(profileInfo.isPremium());
                        // The add runs inside the removal callback, so the new account is written
                        // only after the old ones are gone, leaving just the new one.
                        accountManager.removeAppAccounts((accountsAreRemoved) -> {
                            // The login is passed both as account name and as login. Token,
                            // avatar, names, registration date and premium fill the rest.
                            accountManager.addAppAccount(profileInfo.getUserLogin(), token.getServerToken(), profileInfo.getAvatar(), profileInfo.getFirstName(),
                                    profileInfo.getLastName(), profileInfo.getUserLogin(), profileInfo.getRegistrationDate(), profileInfo.isPremium());
                            // Read after addAppAccount so the audio theme controller is configured
                            // for the user who just signed in, not the previous one.
                            IAppAccount activeAccount = getAppActiveAccount();
                            provider.getNimbusApi().configureAudioThemeController(new ErrorResponseHandler<ILocalSettings>(Interactor.this, new EmptyAction()) {
                                @Override
                                public void onCompleted(ILocalSettings localSettings) {
                                    // UserLoginModel goes out only once the theme controller call
                                    // completes, which makes it the last step of the chain.
                                    notifyObserversOnUpdateData(new UserLoginModel(action));
                                }
                            }, activeAccount.getUserID(), activeAccount.getServerToken());
                        });
                    }
                }, token.getServerToken());
            }
        });
    }

    /**
     * Acts only when connectivity returns. Profile and premium are rechecked and the cache is
     * refreshed for the account active at that moment. A lost connection does nothing here.
     */
    @Override
    protected void onInternetConnectionStateChanged(boolean result) {
        if (result) {
            IAppAccount activeAccount = getAppActiveAccount();
            checkAccountInfo(activeAccount);
            provider.getNimbusApi().refreshCache(new ErrorEmptyResponseHandler(this, new EmptyAction()), activeAccount.getServerToken());
        }
    }

    /**
     * Synchronous lookup by user ID, with no handler and no observer involved.
     */
    public String getActiveAppThemeID() {
        IAppAccount appAccount = getAppActiveAccount();
        return provider.getNimbusApi().getActiveAppTheme(appAccount.getUserID());
    }

    /**
     * Reads the current language from the given context and hands it, with that context, to the
     * provider.
     */
    public void onConfigurationChange(Context context) {
        provider.onConfigurationChange(LanguageUtils.getCurrentLanguage(context), context);
    }

    /**
     * Start-up work for the stored account. The calls start one after another, but each answers
     * through its own handler, so none here waits for an earlier one. Background calls get an
     * EmptyAction rather than a user's action.
     */
    private void prepareApp() {
        IAppAccount localAccount = getAppActiveAccount();
        // Uses the server token of the account found at start.
        provider.getNimbusApi().refreshCache(new ErrorEmptyResponseHandler(this, new EmptyAction()), localAccount.getServerToken());
        // Takes no account, so it runs the same whoever is signed in.
        provider.getNimbusApi().tryCopyAssets(new ErrorEmptyResponseHandler(this, new EmptyAction()));
        provider.getNimbusApi().configureAudioThemeController(new ErrorResponseHandler<ILocalSettings>(Interactor.this, new EmptyAction()) {
            @Override
            public void onCompleted(ILocalSettings data) {
                // On success the only effect is telling analytics the stored active video theme.
                // It is passed as is, without the null check used in setActiveVideoTheme.
                AnalyticsManager.setActiveVideoTheme(data.getVideoThemeSetting().getActiveVideoTheme());
            }
        }, localAccount.getUserID(), localAccount.getServerToken());
        provider.getNimbusApi().configureBellController(new ErrorEmptyResponseHandler(this, new EmptyAction()), localAccount.getServerToken());
        provider.getNimbusApi().configureReminders(new ErrorEmptyResponseHandler(this, new EmptyAction()), localAccount.getServerToken());
        // Refreshes premium and profile fields for the start-up account in the background, last in
        // this sequence.
        checkAccountInfo(localAccount);
    }

    /**
     * Reports an account snapshot to analytics and sends no model to observers. It returns at once
     * for a null account. Otherwise it waits 1000 ms, loads reminders, then user settings, and
     * calls onUpdateAuthChangeState only when both loads succeed.
     */
    private void updateAnalytic(UpdateAnalyticInfoAction action, IAppAccount appAccount) {
        if (appAccount == null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the delayed work runs on that
        // thread. appAccount is the one captured when the action arrived, even if the active
        // account has changed since.
        new Handler().postDelayed(() -> {
            provider.getNimbusApi().getReminders(new ErrorResponseHandler<List<IReminder>>(Interactor.this, action) {
                @Override
                public void onCompleted(List<IReminder> reminders) {
                    provider.getNimbusApi().getUserSettings(new ErrorResponseHandler<ILocalSettings>(Interactor.this, action) {
                        @Override
                        public void onCompleted(ILocalSettings localSettings) {
                            String uniqueAccountId = appAccount.getUniqueAccountID(Interactor.this.getContext());
                            // An unauthorized account reports an empty login, whatever
                            // getUserLogin would return.
                            String userLogin = appAccount.isAuthorized() ? appAccount.getUserLogin() : "";
                            boolean isRemindersActive = hasActiveReminders(reminders);
                            Gender choiceGender = localSettings.getUserSettings().getGender();
                            String userName = appAccount.getUserName();
                            // Premium here comes from PController.hasSubscribe, not from the
                            // account object.
                            boolean premiumActive = PController.hasSubscribe();
                            AnalyticsManager.onUpdateAuthChangeState(action.getAction(), userLogin, uniqueAccountId, isRemindersActive, choiceGender, userName, premiumActive);
                        }
                    }, appAccount.getUserID(), appAccount.getServerToken());
                }
            }, appAccount.getServerToken());
        }, 1000L);
    }

    /**
     * Background refresh of one account. On success, PController's premium flag and the account's
     * avatar, names and premium are updated from the server profile. Nothing is sent to observers,
     * and the handler is given an EmptyAction, not a user's action.
     */
    private void checkAccountInfo(IAppAccount appAccount) {
        provider.getNimbusApi().getProfileInfo(new ErrorResponseHandler<IProfileInfo>(this, new EmptyAction()) {
            @Override
            public void onCompleted(IProfileInfo data) {
                PController.setAccountPremium(data.isPremium());
                accountManager.updateAccount(appAccount.getUserID(), data.getAvatar(), data.getFirstName(), data.getLastName(), data.isPremium());
            }
        }, appAccount.getServerToken());
    }

    /**
     * Authorized means a non-null account whose ID differs from DefaultAppAccount.DEFAUL_USER.
     * equals is called on the account's ID, so that ID must not be null.
     */
    private void checkIsUserAuthorized(CheckUserAuthorizationAction action, IAppAccount appAccount) {
        notifyObserversOnUpdateData(new UserIsAuthModel(action, appAccount != null && !appAccount.getUserID().equals(DefaultAppAccount.DEFAUL_USER)));
    }

    /**
     * Reports true exactly once per preferences store. The flag "F_E" defaults to true when absent
     * and is written false on that first read, so every later call reports false.
     */
    private void checkUserFirstEnter(CheckUserFirstEnterAction action) {
        boolean isFirstEnter = spManager.get("F_E", true);
        if (isFirstEnter) {
            spManager.put("F_E", false);
        }
        notifyObserversOnUpdateData(new UserFirstEnterModel(action, isFirstEnter));
    }

    /**
     * Every sign-in path has this shape: the user's action goes into the handler, so a failed call
     * is reported against it, and a returned token starts onLogin.
     */
    private void makeNativeSignIn(SignInAction action) {
        provider.getNimbusApi().makeNativeSignIn(new ErrorResponseHandler<INimbusToken>(this, action) {
            @Override
            public void onCompleted(INimbusToken token) {
                onLogin(token, action);
            }
        }, action.getLogin(), action.getPassword());
    }

    /**
     * Same as native sign-in, except the token comes from answering a challenge, given by its
     * state and answer.
     */
    private void makeChallenge(ChallengeAction action) {
        provider.getNimbusApi().makeChallenge(new ErrorResponseHandler<INimbusToken>(this, action) {
            @Override
            public void onCompleted(INimbusToken token) {
                onLogin(token, action);
            }
        }, action.getState(), action.getAnswer());
    }

    /**
     * Sign-up logs straight in through onLogin with the returned token. Email, password and both
     * names are passed as given.
     */
    private void makeSingUp(SignUpAction action) {
        provider.getNimbusApi().makeSignUp(new ErrorResponseHandler<INimbusToken>(this, action) {
            @Override
            public void onCompleted(INimbusToken token) {
                onLogin(token, action);
            }
        }, action.getEmail(), action.getPassword(), action.getFirstName(), action.getLastName());
    }

    /**
     * Sign-in with a token obtained from an external account. Success continues like any other
     * login.
     */
    private void makeFacebookSighIn(SignInWithFacebookAction action) {
        provider.getNimbusApi().makeFacebookSighIn(new ErrorResponseHandler<INimbusToken>(this, action) {
            @Override
            public void onCompleted(INimbusToken token) {
                onLogin(token, action);
            }
        }, action.getSocialToken());

    }

    /**
     * Same shape as the method above, with a social token from a different source.
     */
    private void makeGoogleSighIn(SignInWithGoogleAction action) {
        provider.getNimbusApi().makeGoogleSighIn(new ErrorResponseHandler<INimbusToken>(this, action) {
            @Override
            public void onCompleted(INimbusToken token) {
                onLogin(token, action);
            }
        }, action.getSocialToken());
    }

    /**
     * Premium is cleared before the server call. The local account is removed whether the server
     * logout succeeds or fails, so signing out still completes locally after a failed request.
     */
    private void makeLogOut(LogOutAction action) {
        PController.setAccountPremium(false);
        provider.getNimbusApi().logOut(new ErrorEmptyResponseHandler(this, new EmptyAction()) {
            @Override
            public void onCompleted() {
                removeAccount(action);
            }

            @Override
            public void onError(WebError error) {
                // super.onError keeps the handler's usual error reporting before the local cleanup
                // runs.
                super.onError(error);
                removeAccount(action);
            }
        });
    }

    /**
     * Drops every stored account, then reconfigures the audio theme controller for whatever
     * account the manager reports as active afterwards. LogOutModel is sent on both success and
     * error of that call, so observers hear of the logout either way.
     */
    private void removeAccount(Action action) {
        accountManager.removeAppAccounts((accountsAreRemoved) -> {
            IAppAccount activeAccount = getAppActiveAccount();
            provider.getNimbusApi().configureAudioThemeController(new ErrorResponseHandler<ILocalSettings>(this, new EmptyAction()) {
                @Override
                public void onCompleted(ILocalSettings data) {
                    notifyObserversOnUpdateData(new LogOutModel(action));
                }

                @Override
                public void onError(WebError error) {
                    super.onError(error);
                    notifyObserversOnUpdateData(new LogOutModel(action));
                }
            }, activeAccount.getUserID(), activeAccount.getServerToken());
        });
    }

    /**
     * The server reply carries no data, so the model echoes the email from the action.
     */
    private void forgotPassword(ForgotPasswordAction action) {
        provider.getNimbusApi().forgotPassword(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                notifyObserversOnUpdateData(new ForgotPasswordModel(action, action.getEmail()));
            }
        }, action.getEmail());
    }

    /**
     * Local only: the state goes to rateManager, and no model is sent back.
     */
    private void setRateMessageStateAction(SetRateMessageStateAction action, IAppAccount appAccount) {
        rateManager.setState(action.getState());
    }

    /**
     * Can notify twice. The first model goes out at once from the stored account, with the local
     * flag true. Unless isOnlyLocalData is set, a second model follows with false after the server
     * profile has been written into the account.
     */
    private void getProfileInfo(GetProfileInfoAction action, IAppAccount appAccount) {
        notifyObserversOnUpdateData(new ProfileInfoModel(action, appAccount, true));
        if (action.isOnlyLocalData()) {
            return;
        }
        provider.getNimbusApi().getProfileInfo(new ErrorResponseHandler<IProfileInfo>(this, action) {
            @Override
            public void onCompleted(IProfileInfo data) {
                accountManager.updateAccount(appAccount.getUserID(), data.getAvatar(), data.getFirstName(), data.getLastName(), data.isPremium());
                PController.setAccountPremium(data.isPremium());
                // Re-reads the active account instead of using appAccount, which still holds the
                // values from before updateAccount.
                notifyObserversOnUpdateData(new ProfileInfoModel(action, accountManager.getAppActiveAccount(), false));
            }
        }, appAccount.getServerToken());
    }

    /**
     * Only writes preferences and notifies no observer. A null level leaves the stored "M_L" value
     * as it was, while goals are rewritten each time as the string from MeditationGoal.toString.
     */
    private void setPreferences(SetPreferencesAction action, IAppAccount appAccount) {
        if (action.getLevel() != null) {
            spManager.put("M_L", action.getLevel().getVal());
        }
        spManager.put("M_G", MeditationGoal.toString(action.getGoals()));
    }

    /**
     * Stored per user ID. Analytics and the GenderModel use the gender from the action, not a
     * value echoed by the server.
     */
    private void setGender(SetGenderAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setUserGender(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                AnalyticsManager.onChangeGender(action.getChoiceGender());
                notifyObserversOnUpdateData(new GenderModel(action, action.getChoiceGender()));
            }
        }, appAccount.getUserID(), action.getChoiceGender());
    }

    /**
     * Branches on the avatar. An empty or null avatar means a name update; otherwise it is an
     * avatar update. The default account keeps its name in preferences without any server call.
     * Other accounts are updated locally before the server call and again when it succeeds.
     */
    private void updateProfileInfo(UpdateProfileInfoAction action, IAppAccount appAccount) {
        if (TextUtils.isEmpty(action.getAvatar())) {
            final String firstName = action.getFirstName();
            // A null or empty last name becomes "", so first name X alone is stored locally and
            // sent to analytics as "X " with a trailing space.
            final String lastName = TextUtils.isEmpty(action.getLastName()) ? "" : action.getLastName();
            // For the default account the name goes only to spManager under the DefaultAppAccount
            // keys, and the model is sent at once.
            if (appAccount.getUserID().equals(DefaultAppAccount.DEFAUL_USER)) {
                spManager.put(DefaultAppAccount.FIRST_NAME_KEY, firstName);
                spManager.put(DefaultAppAccount.LAST_NAME_KEY, lastName);
                AnalyticsManager.onChangeName(firstName + " " + lastName);
                notifyObserversOnUpdateData(new UpdateProfileInfoModel(action));
            } else {
                // Applied before the request so the new name is visible at once. The same update
                // runs again in onCompleted.
                accountManager.updateAccount(appAccount.getUserID(), firstName, lastName, 0);

                provider.getNimbusApi().updateProfileInfo(new ErrorEmptyResponseHandler(this, action) {
                    @Override
                    public void onCompleted() {
                        accountManager.updateAccount(appAccount.getUserID(), firstName, lastName, 0);
                        AnalyticsManager.onChangeName(firstName + " " + lastName);
                        notifyObserversOnUpdateData(new UpdateProfileInfoModel(action));
                    }
                }, action.getFirstName(), action.getLastName(), appAccount.getServerToken());
            }
        } else {
            if (!appAccount.getUserID().equals(DefaultAppAccount.DEFAUL_USER)) {
                // Written locally with an empty string both before and after the request, as the
                // name branch does with names.
                accountManager.updateAccount(appAccount.getUserID(), "");
                provider.getNimbusApi().updateProfileInfo(new ErrorEmptyResponseHandler(this, action) {
                    @Override
                    public void onCompleted() {
                        accountManager.updateAccount(appAccount.getUserID(), "");
                        notifyObserversOnUpdateData(new UpdateProfileInfoModel(action));
                    }
                }, action.getAvatar(), appAccount.getServerToken());
            }
        }
    }

    /**
     * Sends the subscription ID and purchase token with the session token and two tracking IDs. On
     * success observers get PremiumModel with true; this method does not touch PController itself.
     */
    private void unlockPremium(GetPremiumAction action, IAppAccount appAccount) {
        provider.getNimbusApi().unlockPremium(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                notifyObserversOnUpdateData(new PremiumModel(action, true));
            }
        }, action.getSubscriptionID(), action.getgPlayToken(), appAccount.getServerToken(), action.getAppsflyerId(), action.getAppmetricaId());
    }

    private void getUserSettings(GetUserSettingsAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getUserSettings(new ErrorResponseHandler<ILocalSettings>(this, action) {
            @Override
            public void onCompleted(ILocalSettings data) {
                notifyObserversOnUpdateData(new UserSettingsModel(action, data));
            }
        }, appAccount.getUserID(), appAccount.getServerToken());
    }

    /**
     * For reactive callers, the active account is read when this method is called, not when the
     * Observable is subscribed.
     */
    public Observable<ILocalSettings> getUserSettingsObservable() {
        IAppAccount appAccount = getAppActiveAccount();
        return provider.getNimbusApi().getUserSettingsObservable(appAccount.getUserID(), appAccount.getServerToken());
    }

    /**
     * The call returns no settings, so the model carries the requested theme ID.
     */
    private void setActiveAppTheme(SetActiveAppThemeAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setActiveAppTheme(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                notifyObserversOnUpdateData(new ActiveAppThemeModel(action, action.getThemeID()));
            }
        }, appAccount.getUserID(), action.getThemeID());
    }

    /**
     * Used by the dispatch and by downloadFile once a theme file is in. Observers and analytics
     * see the active theme read back from the returned settings. When that theme is null,
     * analytics still gets setActiveVideoTheme, but onVideoThemeSet is skipped.
     */
    private void setActiveVideoTheme(SetActiveVideoThemeAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setActiveVideoTheme(new ErrorResponseHandler<ILocalSettings>(this, action) {
            @Override
            public void onCompleted(ILocalSettings data) {
                IVideoTheme videoTheme = data.getVideoThemeSetting().getActiveVideoTheme();
                AnalyticsManager.setActiveVideoTheme(videoTheme);
                if (videoTheme != null) {
                    AnalyticsManager.onVideoThemeSet(videoTheme);
                }
                notifyObserversOnUpdateData(new VideoThemeModel(action, data.getVideoThemeSetting().getActiveVideoTheme()));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.getThemeID());
    }

    /**
     * Observers get the active music ID read back from the returned settings, not the ID that was
     * requested.
     */
    private void setActiveMusic(SetActiveMusicAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setActiveMusic(new ErrorResponseHandler<ILocalSettings>(this, action) {
            @Override
            public void onCompleted(ILocalSettings data) {
                notifyObserversOnUpdateData(new MusicModel(action, data.getMusicSettings().getActiveMusicID()));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.getMusicID());
    }

    /**
     * Observers get the whole settings object, and analytics is told the active video theme those
     * settings now hold.
     */
    private void setVideoThemeEnabled(SetVideoThemeEnabledAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setVideoThemeEnabled(new ErrorResponseHandler<ILocalSettings>(this, action) {
            @Override
            public void onCompleted(ILocalSettings data) {
                AnalyticsManager.setActiveVideoTheme(data.getVideoThemeSetting().getActiveVideoTheme());
                notifyObserversOnUpdateData(new UserSettingsModel(action, data));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.isEnabled());
    }

    /**
     * Fire and forget: success sends no model, and only the handler deals with errors.
     */
    private void setSoundThemeSettings(SetSoundThemeSettingsAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setActiveSoundThemeSettings(new ErrorEmptyResponseHandler(this, action), appAccount.getUserID(), action.getThemeID(), action.getSoundLevel());
    }

    private void setGlobalSoundThemeVolume(SetSoundThemeGlobalVolumeAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setGlobalSoundThemeVolume(new ErrorEmptyResponseHandler(this, action), appAccount.getUserID(), action.getSoundLevel());
        // The controller's volume changes at once, without waiting for the stored value to be
        // saved.
        AudioThemeController.updateGlobalSoundVolumeLevel(action.getSoundLevel());
    }

    /**
     * Relays download progress to observers as DownloadFileModel. Each progress value below
     * completion is passed on as it comes. Completion is shown in two steps, and then the
     * downloaded theme is made active.
     */
    private void downloadFile(DownloadThemeAction action, IAppAccount appAccount) {
        provider.getNimbusApi().downloadThemeFile(new ErrorResponseHandler<DownloadProgress>(this, action) {
            @Override
            public void onCompleted(DownloadProgress data) {
                // Only a reading of exactly 100 counts as complete; a reading of 42, for example,
                // goes straight to observers in the else branch.
                if (data.getProgress() == 100) {
                    //show 99% progress before show 100 % progress
                    notifyObserversOnUpdateData(new DownloadFileModel(action, new DownloadProgress(99, 100, data)));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sent 1000 ms after the 99 step, built from the same download data.
                            notifyObserversOnUpdateData(new DownloadFileModel(action, new DownloadProgress(100, 100, data)));
                            // The new SetActiveVideoThemeAction reuses the observer tag, so its
                            // VideoThemeModel reaches the same observer. appAccount is the one
                            // captured when the download began.
                            setActiveVideoTheme(new SetActiveVideoThemeAction(action.getObserverTag(), action.getThemeID()), appAccount);
                        }
                    }, 1000);
                } else {
                    notifyObserversOnUpdateData(new DownloadFileModel(action, data));
                }
            }
        }, action.getFileUrl());
    }

    /**
     * After deletion, observers receive the full returned settings rather than a dedicated
     * deletion model.
     */
    private void deleteThemeFile(DeleteThemeContentFileAction action, IAppAccount appAccount) {
        provider.getNimbusApi().deleteVideoTheme(new ErrorResponseHandler<ILocalSettings>(this, action) {
            @Override
            public void onCompleted(ILocalSettings data) {
                notifyObserversOnUpdateData(new UserSettingsModel(action, data));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.getTheme());
    }

    /**
     * Fire and forget: stores the active content for this user, sound type and ID, and sends no
     * model.
     */
    private void setActiveContent(SetActiveContentAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setActiveContent(new ErrorEmptyResponseHandler(this, action), appAccount.getUserID(), action.getSoundType(), action.getID());
    }

    /**
     * Single entry for UI requests. The active account is read once and shared by whichever branch
     * runs. The first instanceof match wins, and an action of any other type is dropped without
     * notice.
     */
    @Override
    public void onUserAction(Action action) {
        final IAppAccount appAccount = getAppActiveAccount();
        if (action instanceof CheckUserAuthorizationAction) {
            checkIsUserAuthorized((CheckUserAuthorizationAction) action, appAccount);
        } else if (action instanceof CheckUserFirstEnterAction) {
            checkUserFirstEnter((CheckUserFirstEnterAction) action);
        } else if (action instanceof SignInAction) {
            makeNativeSignIn((SignInAction) action);
        } else if (action instanceof SignUpAction) {
            makeSingUp((SignUpAction) action);
        } else if (action instanceof SignInWithFacebookAction) {
            makeFacebookSighIn((SignInWithFacebookAction) action);
        } else if (action instanceof SignInWithGoogleAction) {
            makeGoogleSighIn((SignInWithGoogleAction) action);
        } else if (action instanceof ForgotPasswordAction) {
            forgotPassword((ForgotPasswordAction) action);
        } else if (action instanceof GetRateMessageStateAction) {
            getRateMessageStateAction((GetRateMessageStateAction) action, appAccount);
        } else if (action instanceof SetRateMessageStateAction) {
            setRateMessageStateAction((SetRateMessageStateAction) action, appAccount);
        } else if (action instanceof LogOutAction) {
            makeLogOut((LogOutAction) action);
        } else if (action instanceof GetProfileInfoAction) {
            getProfileInfo((GetProfileInfoAction) action, appAccount);
        } else if (action instanceof SetPreferencesAction) {
            setPreferences((SetPreferencesAction) action, appAccount);
        } else if (action instanceof SetGenderAction) {
            setGender((SetGenderAction) action, appAccount);
        } else if (action instanceof UpdateProfileInfoAction) {
            updateProfileInfo((UpdateProfileInfoAction) action, appAccount);
        } else if (action instanceof GetPremiumAction) {
            unlockPremium((GetPremiumAction) action, appAccount);
        } else if (action instanceof PlayOrGetStateSoundContentAction) {
            playSoundContent((PlayOrGetStateSoundContentAction) action, appAccount);
        } else if (action instanceof GetSoundCacheStateAction) {
            getSoundCacheState((GetSoundCacheStateAction) action, appAccount);
        } else if (action instanceof PlayOrGetStateBellContentAction) {
            playBellContent((PlayOrGetStateBellContentAction) action);
        } else if (action instanceof ChangeAudioPlayerStateAction) {
            changeAudioPlayerState((ChangeAudioPlayerStateAction) action);
        } else if (action instanceof SetAudioPlayerPositionAction) {
            setAudioPlayerPosition((SetAudioPlayerPositionAction) action);
        } else if (action instanceof ChangeBellPlayerStateAction) {
            changeBellPlayerState((ChangeBellPlayerStateAction) action);
        } else if (action instanceof GetAudioPlayerStateAction) {
            getPlayerState((GetAudioPlayerStateAction) action);
        } else if (action instanceof DownloadThemeAction) {
            downloadFile((DownloadThemeAction) action, appAccount);
        } else if (action instanceof DeleteThemeContentFileAction) {
            deleteThemeFile((DeleteThemeContentFileAction) action, appAccount);
        } else if (action instanceof SetActiveContentAction) {
            setActiveContent((SetActiveContentAction) action, appAccount);
        } else if (action instanceof GetNextToPlayActiveSoundContentAction) {
            getNextToPlaySoundContent((GetNextToPlayActiveSoundContentAction) action, appAccount);
        } else if (action instanceof ClearLastSoundContentAction) {
            clearLastSoundContent((ClearLastSoundContentAction) action, appAccount);
        } else if (action instanceof GetSinglesListAction) {
            getSinglesList((GetSinglesListAction) action, appAccount);
        } else if (action instanceof GetSingleAction) {
            getSingle((GetSingleAction) action, appAccount);
        } else if (action instanceof GetSeriaAction) {
            getSerial((GetSeriaAction) action, appAccount);
        } else if (action instanceof GetStartSeriaAction) {
            getStartSeria((GetStartSeriaAction) action, appAccount);
        } else if (action instanceof GetSeriesAction) {
            getSeriesList((GetSeriesAction) action, appAccount);
        } else if (action instanceof GetMoodsAction) {
            getMoodsList((GetMoodsAction) action, appAccount);
        } else if (action instanceof GetBellListAction) {
            getBellList((GetBellListAction) action, appAccount);
        } else if (action instanceof SetBellPresetAction) {
            setBellPreset((SetBellPresetAction) action, appAccount);
        } else if (action instanceof GetMusicListAction) {
            getMusicList((GetMusicListAction) action, appAccount);
        } else if (action instanceof GetUserSettingsAction) {
            getUserSettings((GetUserSettingsAction) action, appAccount);
        } else if (action instanceof SetActiveAppThemeAction) {
            setActiveAppTheme((SetActiveAppThemeAction) action, appAccount);
        } else if (action instanceof SetActiveVideoThemeAction) {
            setActiveVideoTheme((SetActiveVideoThemeAction) action, appAccount);
        } else if (action instanceof SetVideoThemeEnabledAction) {
            setVideoThemeEnabled((SetVideoThemeEnabledAction) action, appAccount);
        } else if (action instanceof SetSoundThemeSettingsAction) {
            setSoundThemeSettings((SetSoundThemeSettingsAction) action, appAccount);
        } else if (action instanceof SetSoundThemeGlobalVolumeAction) {
            setGlobalSoundThemeVolume((SetSoundThemeGlobalVolumeAction) action, appAccount);
        } else if (action instanceof GetDownloadsAction) {
            getDownloads((GetDownloadsAction) action, appAccount);
        } else if (action instanceof RemoveFromDownloadAction) {
            removeFromDownload((RemoveFromDownloadAction) action, appAccount);
        } else if (action instanceof GetFavoritesAction) {
            getFavorites((GetFavoritesAction) action, appAccount);
        } else if (action instanceof SetFavoriteAction) {
            setFavorite((SetFavoriteAction) action, appAccount);
        } else if (action instanceof SetRecentAction) {
            setRecent((SetRecentAction) action, appAccount);
        } else if (action instanceof GetRecentAction) {
            getRecent((GetRecentAction) action, appAccount);
        } else if (action instanceof GetRemindersAction) {
            getReminders((GetRemindersAction) action, appAccount);
        } else if (action instanceof AddReminderAction) {
            addReminder((AddReminderAction) action, appAccount);
        } else if (action instanceof EditReminderAction) {
            editReminder((EditReminderAction) action, appAccount);
        } else if (action instanceof RemoveReminderAction) {
            removeReminder((RemoveReminderAction) action, appAccount);
        } else if (action instanceof GetStatisticAction) {
            getStatistic((GetStatisticAction) action, appAccount);
        } else if (action instanceof NotifyAboutAlarmAction) {
            notifyAboutAlarm((NotifyAboutAlarmAction) action, appAccount);
        } else if (action instanceof UpdateAnalyticInfoAction) {
            updateAnalytic((UpdateAnalyticInfoAction) action, appAccount);
        } else if (action instanceof SetActiveMusicAction) {
            setActiveMusic((SetActiveMusicAction) action, appAccount);
        } else if (action instanceof ChallengeAction) {
            makeChallenge((ChallengeAction) action);
        } else if (action instanceof ChangeAdViewVisibilityAction) {
            changeAdViewVisibility((ChangeAdViewVisibilityAction) action);
        } else if (action instanceof StopTrackFromUserAction) {
            stopTrackAsCompleted();
        } else if (action instanceof GetBlogListAction) {
            getBlogList((GetBlogListAction) action, appAccount);
        } else if (action instanceof CheckUserFirstBlogEnterAction) {
            checkUserFirstBlogEnter((CheckUserFirstBlogEnterAction) action);
        } else if (action instanceof SetOpenedContent) {
            setOpenContent((SetOpenedContent) action, appAccount);
        }
    }

    /**
     * Uses a plain EmptyResponseHandler with empty callbacks, so neither success nor failure
     * reaches observers.
     */
    private void setOpenContent(SetOpenedContent action, IAppAccount appAccount) {
        provider.getNimbusApi().setContentNimbusOpened(new EmptyResponseHandler() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(WebError error) {

            }
        }, appAccount.getServerToken(), action.getContent(), action.getTimeStamp());
    }

    /**
     * Fire and forget, keyed by user ID only.
     */
    private void clearLastSoundContent(ClearLastSoundContentAction action, IAppAccount appAccount) {
        provider.getNimbusApi().clearLastActiveSoundContent(new ErrorEmptyResponseHandler(this, action), appAccount.getUserID());
    }

    /**
     * The rate decision rests only on how many recent items exist; the list itself is then
     * discarded.
     */
    private void getRateMessageStateAction(GetRateMessageStateAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getRecent(new ErrorResponseHandler<List<IContent>>(this, action) {
            @Override
            public void onCompleted(List<IContent> contents) {
                notifyObserversOnUpdateData(new RateMessageStateModel(action, rateManager.needToShowRateMessage(contents.size())));
            }
        }, appAccount.getServerToken(), action.isForceCacheLoading());
    }

    private void getSingle(GetSingleAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getSingle(new ErrorResponseHandler<ISingle>(this, action) {
            @Override
            public void onCompleted(ISingle data) {
                notifyObserversOnUpdateData(new SingleModel(action, data));
            }
        }, appAccount.getServerToken(), action.getId());
    }

    /**
     * onFinish receives the content or null, and null is passed through to the model unchanged.
     */
    private void getNextToPlaySoundContent(GetNextToPlayActiveSoundContentAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getNextToPlaySoundContent(new ErrorResponseOrNullHandler<ISoundContent>(this, action) {
            @Override
            void onFinish(ISoundContent data) {
                notifyObserversOnUpdateData(new NextToPlaySoundContentModel(action, data));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.isForceCacheLoading());
    }

    /**
     * Tolerates missing data. With no pair, or a pair without a series, the three texts become ""
     * and the episode list becomes an empty ArrayList, so the model gets ("", "", "", empty list).
     */
    private void getStartSeria(GetStartSeriaAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getStartSeria(new ErrorResponseOrNullHandler<Pair<ISeries, List<ISeriesEpisodeOption>>>(this, action) {
            @Override
            void onFinish(Pair<ISeries, List<ISeriesEpisodeOption>> data) {
                ISeries series = data != null ? data.first : null;
                String first = series != null ? series.getName() : "";
                String second = series != null ? series.getDesc() : "";
                String third = series != null ? series.getFullImage() : "";
                // With a pair present, its second element is passed through as is.
                List<ISeriesEpisodeOption> episodeOptionList = data != null ? data.second : new ArrayList<>();
                notifyObserversOnUpdateData(new StartSeriaModel(action, first, second, third, episodeOptionList));
            }
        }, appAccount.getServerToken());
    }

    /**
     * A forced request issues two calls back to back. The first goes out with forceCacheLoading
     * true; then the flag is cleared on the same action object and the method calls itself once
     * with false. Both handlers share that action, and each answer produces its own
     * SinglesListModel.
     */
    private void getSinglesList(GetSinglesListAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getSingles(new ErrorResponseHandler<List<ISingle>>(this, action) {
            @Override
            public void onCompleted(List<ISingle> singles) {
                notifyObserversOnUpdateData(new SinglesListModel(action, singles));
            }
        }, appAccount.getUserID(), appAccount.getServerToken(), action.isForceCacheLoading());
        // Clearing the flag before recursing is what stops the recursion after one extra call.
        if (action.isForceCacheLoading()) {
            action.setForceCacheLoading(false);
            getSinglesList(action, appAccount);
        }
    }

    /**
     * Unlike the singles and series lists, a second load happens here only after an answer
     * arrives, and only when that answer was empty while forced.
     */
    private void getMoodsList(GetMoodsAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getMoods(new ErrorResponseHandler<List<IMood>>(this, action) {
            @Override
            public void onCompleted(List<IMood> data) {
                notifyObserversOnUpdateData(new MoodModel(action, data));
                // an empty cache (a new language's) is then loaded from the server, after its answer so that
                // the empty one can't come last
                if (data.isEmpty() && action.isForceCacheLoading()) {
                    action.setForceCacheLoading(false);
                    getMoodsList(action, appAccount);
                }
            }
        }, appAccount.getServerToken(), action.isForceCacheLoading());
    }

    /**
     * The API takes only the session token, and the returned pair is split into the preset and the
     * bell list for the model.
     */
    private void getBellList(GetBellListAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getBellList(new ErrorResponseHandler<Pair<IBellPreset, List<IBell>>>(this, action) {
            @Override
            public void onCompleted(Pair<IBellPreset, List<IBell>> data) {
                notifyObserversOnUpdateData(new BellListModel(action, data.first, data.second));
            }
        }, appAccount.getServerToken());
    }

    /**
     * Needs no account; observers only learn that the preset was saved.
     */
    private void setBellPreset(SetBellPresetAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setBellPreset(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                notifyObserversOnUpdateData(new PresetSavedSuccessfullyModel(action));
            }
        }, action.getPreset());
    }

    private void getMusicList(GetMusicListAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getMusicList(new ErrorResponseHandler<List<IMusic>>(this, action) {
            @Override
            public void onCompleted(List<IMusic> data) {
                notifyObserversOnUpdateData(new MusicListModel(action, data));
            }
        }, action.isUsePresets(), appAccount.getServerToken());
    }

    /**
     * The series is looked up by the action's ID, with its force flag passed on.
     */
    private void getSerial(GetSeriaAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getSeria(new ErrorResponseHandler<ISeries>(this, action) {
            @Override
            public void onCompleted(ISeries data) {
                notifyObserversOnUpdateData(new SeriaModel(action, data));
            }
        }, appAccount.getServerToken(), action.getId(), action.isForceCacheLoading());
    }

    /**
     * Fire and forget by content object, with no account involved.
     */
    private void removeFromDownload(RemoveFromDownloadAction action, IAppAccount appAccount) {
        provider.getNimbusApi().removeFromDownload(new ErrorEmptyResponseHandler(this, action), action.getContent());
    }

    /**
     * Same two-call forced reload as getSinglesList: the first call uses true, then the flag is
     * cleared and the method recurses once with false.
     */
    private void getSeriesList(GetSeriesAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getSeries(new ErrorResponseHandler<List<ISeries>>(this, action) {
            @Override
            public void onCompleted(List<ISeries> data) {
                for (ISeries series : data) {
                    for (ISeriesEpisode episode : series.getEpisodesList()) {
                        if (episode.getTipsList().size() > 0) {
                            episode.getTipsList();
                        }
                    }
                }
                notifyObserversOnUpdateData(new SeriesModel(action, data));
            }
        }, appAccount.getServerToken(), action.isForceCacheLoading());
        if (action.isForceCacheLoading()) {
            action.setForceCacheLoading(false);
            getSeriesList(action, appAccount);
        }
    }

    /**
     * Downloads are requested for the voice given in the action, not for the current voice
     * setting.
     */
    private void getDownloads(GetDownloadsAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getDownloads(new ErrorResponseHandler<List<IContent>>(this, action) {
            @Override
            public void onCompleted(List<IContent> data) {
                notifyObserversOnUpdateData(new DownloadsModel(action, data));
            }
        }, action.getVoice(), appAccount.getServerToken(), action.isForceCacheLoading());
    }

    /**
     * Fire and forget: success sends nothing to observers.
     */
    private void setFavorite(SetFavoriteAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setFavorite(new ErrorEmptyResponseHandler(this, action), appAccount.getServerToken(), action.getSoundType(), action.getSoundID(), action.isFavorite());
    }

    /**
     * Records a listen with its duration, then loads statistics only to pass the session count to
     * analytics; observers get no model. It is also reached from onAudioPlayerChangeState when a
     * track stops.
     */
    private void setRecent(SetRecentAction action, IAppAccount appAccount) {
        provider.getNimbusApi().setRecent(new ErrorEmptyResponseHandler(this, action) {
            @Override
            public void onCompleted() {
                provider.getNimbusApi().getStatistic(new ErrorResponseHandler<IStatistic>(Interactor.this, action) {
                    @Override
                    public void onCompleted(IStatistic statistic) {
                        AnalyticsManager.onChangeListenMeditationCount(statistic.getSessions());
                    }
                }, appAccount.getServerToken(), true);
            }
        }, appAccount.getServerToken(), appAccount.getUserID(), action.getContent().getType(), action.getContent().getSoundId(), action.getDuration());
    }

    private void getReminders(GetRemindersAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getReminders(new ErrorResponseHandler<List<IReminder>>(this, action) {
            @Override
            public void onCompleted(List<IReminder> reminders) {
                notifyObserversOnUpdateData(new RemindersModel(action, reminders));
            }
        }, appAccount.getServerToken());
    }

    /**
     * After the reminder is stored, two things happen. The list is reloaded only to tell analytics
     * whether any reminder is enabled, and the ReminderModel is sent at once without waiting for
     * that reload.
     */
    private void addReminder(AddReminderAction action, IAppAccount appAccount) {
        provider.getNimbusApi().addReminder(new ErrorResponseHandler<IReminder>(this, action) {
            @Override
            public void onCompleted(IReminder reminder) {
                provider.getNimbusApi().getReminders(new ErrorResponseHandler<List<IReminder>>(Interactor.this, action) {
                    @Override
                    public void onCompleted(List<IReminder> reminders) {
                        AnalyticsManager.onChangeRemindersCount(hasActiveReminders(reminders));
                    }
                }, appAccount.getServerToken());
                notifyObserversOnUpdateData(new ReminderModel(action, reminder));
            }
        }, appAccount.getServerToken(), action.getHours(), action.getMinutes(), action.isEnabled(), action.getDays());
    }

    /**
     * Editing does not refresh the analytics reminder flag, unlike adding and removing.
     */
    private void editReminder(EditReminderAction action, IAppAccount appAccount) {
        provider.getNimbusApi().editReminder(new ErrorResponseHandler<IReminder>(this, action) {
            @Override
            public void onCompleted(IReminder data) {
                notifyObserversOnUpdateData(new ReminderModel(action, data));
            }
        }, appAccount.getServerToken(), action.getId(), action.getHours(), action.getMinutes(), action.isEnabled(), action.getDays());
    }

    /**
     * Mirrors addReminder. The model carries the String the API returns for the removed reminder.
     */
    private void removeReminder(RemoveReminderAction action, IAppAccount appAccount) {
        provider.getNimbusApi().removeReminder(new ErrorResponseHandler<String>(this, action) {
            @Override
            public void onCompleted(String data) {
                provider.getNimbusApi().getReminders(new ErrorResponseHandler<List<IReminder>>(Interactor.this, action) {
                    @Override
                    public void onCompleted(List<IReminder> reminders) {
                        AnalyticsManager.onChangeRemindersCount(hasActiveReminders(reminders));
                    }
                }, appAccount.getServerToken());
                notifyObserversOnUpdateData(new ReminderRemoveModel(action, data));
            }
        }, appAccount.getServerToken(), action.getReminder());
    }

    /**
     * isDellay is forwarded as the API's second argument; setRecent passes true in the same place.
     */
    private void getStatistic(GetStatisticAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getStatistic(new ErrorResponseHandler<IStatistic>(this, action) {
            @Override
            public void onCompleted(IStatistic data) {
                notifyObserversOnUpdateData(new StatisticModel(action, data));
            }
        }, appAccount.getServerToken(), action.isDellay());
    }

    /**
     * Builds the reminder notification locally from the account's first name and the alarm ID,
     * with no API call and no model.
     */
    private void notifyAboutAlarm(NotifyAboutAlarmAction action, IAppAccount appAccount) {
        notificationManager.createRemindNotification(appAccount.getFirstName(), action.getAlarmId());
    }

    /**
     * The background service starts in AUDIO mode before the URL is known. The content's URL for
     * the current voice is resolved to a public URL, with streaming requested only for IMusic
     * marked as stream music. Later state comes back through the listener methods, not as a direct
     * reply.
     */
    private void playSoundContent(PlayOrGetStateSoundContentAction action, IAppAccount appAccount) {
        getContext().startService(new Intent(getContext(), BackgroundAudioService.class).putExtra("MODE", "AUDIO"));
        provider.getNimbusApi().getSoundContentPublicUrl(new ErrorResponseHandler<String>(this, action) {
            @Override
            public void onCompleted(String data) {
                // The player receives both the content object and the resolved URL, so its
                // callbacks can report the track.
                audioPlayer.loadTrack(action.getContent(), data);
            }
        }, action.getContent().getSoundURL(VoiceUtils.getCurrentVoice(getContext())), action.getContent() instanceof IMusic && ((IMusic) action.getContent()).isStreamMusic(), appAccount.getUserID(), appAccount.getServerToken());
    }

    /**
     * The model echoes the URL from the action next to the true or false answer.
     */
    private void getSoundCacheState(GetSoundCacheStateAction action, IAppAccount appAccount) {
        provider.getNimbusApi().isInDownloads(new ErrorResponseHandler<Boolean>(this, action) {
            @Override
            public void onCompleted(Boolean data) {
                notifyObserversOnUpdateData(new SoundCacheStateModel(action, action.getUrl(), data));
            }
        }, action.getUrl());
    }

    /**
     * Starts the service in BELL mode, then the bell timer from the action's track length, repeat
     * time and bell, with the third argument fixed at 0. No API call is made.
     */
    private void playBellContent(PlayOrGetStateBellContentAction action) {
        getContext().startService(new Intent(getContext(), BackgroundAudioService.class).putExtra("MODE", "BELL"));
        bellPlayer.start(action.getTrackLength(), action.getBellRepeatTime(), 0, action.getBellToPlay());
    }

    private void getFavorites(GetFavoritesAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getFavorites(new ErrorResponseHandler<List<IContent>>(this, action) {
            @Override
            public void onCompleted(List<IContent> data) {
                notifyObserversOnUpdateData(new FavoritesModel(action, data));
            }
        }, appAccount.getServerToken(), action.isForceCacheLoading());
    }

    private void getRecent(GetRecentAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getRecent(new ErrorResponseHandler<List<IContent>>(this, action) {
            @Override
            public void onCompleted(List<IContent> data) {
                notifyObserversOnUpdateData(new RecentModel(action, data));
            }
        }, appAccount.getServerToken(), action.isForceCacheLoading());
    }

    private void getBlogList(GetBlogListAction action, IAppAccount appAccount) {
        provider.getNimbusApi().getBlogList(new ErrorResponseHandler<List<IBlog>>(this, action) {
            @Override
            public void onCompleted(List<IBlog> data) {
                notifyObserversOnUpdateData(new BlogListModel(action, data));
            }
        }, appAccount.getServerToken(), action.isServerUpdate());
    }

    /**
     * Same one-time flag as checkUserFirstEnter, but under its own key "F_B_E", so the two report
     * independently.
     */
    private void checkUserFirstBlogEnter(CheckUserFirstBlogEnterAction action) {
        boolean isFirstEnter = spManager.get("F_B_E", true);
        if (isFirstEnter) {
            spManager.put("F_B_E", false);
        }
        notifyObserversOnUpdateData(new UserFirstEnterBlogModel(action, isFirstEnter));
    }

    /**
     * Synchronous snapshot of the current track and player state, answered with the caller's
     * action.
     */
    private void getPlayerState(GetAudioPlayerStateAction action) {
        notifyObserversOnUpdateData(new AudioPlayerStateModel(action, audioPlayer.getContent(), audioPlayer.getCurrentState()));
    }

    private void stopTrackAsCompleted() {
        audioPlayer.stopTrackAsCompleted();
    }

    /**
     * STOP calls stopTrack and CLOSE calls cancelTrack, each with true; any other value does
     * nothing.
     */
    private void changeAudioPlayerState(ChangeAudioPlayerStateAction action) {
        switch (action.getAction()) {
            case PLAY:
                audioPlayer.playOrResumeTrack();
                break;
            case PAUSE:
                audioPlayer.pauseTrack();
                break;
            case STOP:
                audioPlayer.stopTrack(true);
                break;
            case CLOSE:
                audioPlayer.cancelTrack(true);
                break;
        }
    }

    private void setAudioPlayerPosition(SetAudioPlayerPositionAction action) {
        audioPlayer.seekTo(action.getPosition());
    }

    /**
     * PLAY resumes, PAUSE pauses and CLOSE cancels the bell player; any other value falls through
     * with no effect.
     */
    private void changeBellPlayerState(ChangeBellPlayerStateAction action) {
        switch (action.getAction()) {
            case PLAY:
                bellPlayer.resume();
                break;
            case PAUSE:
                bellPlayer.pause();
                break;
            case CLOSE:
                bellPlayer.cancel();
                break;
        }
    }

    /**
     * Only echoes the visibility back to observers; no state is kept here.
     */
    private void changeAdViewVisibility(ChangeAdViewVisibilityAction action) {
        notifyObserversOnUpdateData(new AdViewVisibilityModel(action, action.isVisible()));
    }

    @Override
    public void onObserverIsDestroyed(String s) {

    }

    /**
     * Only the state reaches observers; seconds and maxSeconds are dropped. Player events carry an
     * EmptyAction because no request started them.
     */
    @Override
    public void onBellPlayerChangeState(PlayerState state, long seconds, long maxSeconds) {
        notifyObserversOnUpdateData(new BellPlayerStateModel(new EmptyAction(), state));
    }

    /**
     * The model takes seconds, currentSecond and maxSeconds in that order, which differs from this
     * method's parameter order.
     */
    @Override
    public void onBellProgressUpdate(long currentSecond, long seconds, long maxSeconds) {
        notifyObserversOnUpdateData(new PlayerBellProgressModel(new EmptyAction(), seconds, currentSecond, maxSeconds));
    }

    /**
     * A stop first records the track as recent through onUserAction, with seconds as duration and
     * an empty observer tag. Only then are observers told the new state.
     */
    @Override
    public void onAudioPlayerChangeState(PlayerState state, ISoundContent track, long seconds, long maxSeconds) {
        if (state.equals(PlayerState.ON_STOPPED)) {
            onUserAction(new SetRecentAction("", track, seconds));
        }
        notifyObserversOnUpdateData(new AudioPlayerStateModel(new EmptyAction(), track, state));
    }

    @Override
    public void onAudioProgressUpdate(long position, long maxPos) {
        // The flag is true once position passes 19/20 of maxPos under integer division. For maxPos
        // 1000 the limit is 50 × 19 = 950, so position 951 sets it. For maxPos 39 the limit is 1 ×
        // 19 = 19. Below 20 the limit is 0, so any positive position sets it.
        PlayerAudioProgressModel model = new PlayerAudioProgressModel(new EmptyAction(), maxPos, position, position > (maxPos / 20) * 19);

        notifyObserversOnUpdateData(model);
    }

    @Override
    public void onBufferingUpdate(SoundType type, String id, int percent) {
        // Buffer percent, sound type and content ID pass straight into the model.
        notifyObserversOnUpdateData(new PlayerBufferProgressModel(new EmptyAction(), percent, type, id));
    }

    /**
     * Only a WebError reaches observers; any other Throwable is dropped here.
     */
    @Override
    public void onPlayerError(Throwable error) {
        if (error instanceof WebError) {
            WebError webError = (WebError) error;
            // Prefers the string resource when the error names one, and otherwise falls back to
            // the error's own text.
            String label = webError.getMessageTextResID() != null ? getContext().getString(webError.getMessageTextResID()) : webError.getMessageText();
            notifyObserversOnError(new ErrorData(new EmptyAction(), label, webError));
        }
    }

    /**
     * Returns true as soon as one reminder is enabled, so [off, on, off] stops at the second entry
     * with true. An empty list, or one with all reminders disabled, gives false.
     */
    private boolean hasActiveReminders(List<IReminder> reminders) {
        boolean isActive = false;
        for (IReminder reminder : reminders) {
            isActive = reminder.isEnabled();
            if (isActive) {
                break;
            }
        }
        return isActive;
    }
}
