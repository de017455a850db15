/*
 * Routes the app's account, content, settings, download and reminder requests to the right
 * backend. Each method builds an RxJava chain that usually subscribes on the handler's scheduler
 * and delivers results to the handler's observer on the Android main thread. Content and reminder
 * calls start from amazonRequest, which wraps a cognito token from tokenStorage in an
 * AmazonApi.Request. Account, profile and blog calls go to everHelperApi, and user settings are
 * stored through the database from dbApiProvider. Server-side reminder changes are mirrored into
 * alarmManager only after the server call succeeds, and logOut clears those alarms before signing
 * out of the Amazon api.
 */
package com.bravivel.nimbus_sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bravivel.amazon.AmazonApi;
import com.bravivel.nimbus_sdk.alarm_manager.NimbusAlarmManager;
import com.bravivel.nimbus_sdk.handlers.IEmptyResponseHandler;
import com.bravivel.nimbus_sdk.handlers.IResponseHandler;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ru.ralmezo.database.DbApi;
import ru.ralmezo.database.models.Blog;
import ru.ralmezo.database.models.NoMusic;
import ru.ralmezo.database.models.Reminder;
import ru.ralmezo.database.models.SeriesEpisode;
import ru.ralmezo.database.models.SilentBell;
import ru.ralmezo.database.models.local_settings.LocalSettings;
import ru.ralmezo.everhelpersdk.EverHelperApi;
import ru.ralmezo.everhelpersdk.models.req.UpdateProfileReqObj;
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
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.IStatistic;
import ru.ralmezo.resources.beans.interfaces.IToken;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.INimbusToken;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.beans.interfaces.local.ILocalSettings;
import ru.ralmezo.resources.enums.Day;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.errors.UserNotAuthorizedError;
import ru.ralmezo.resources.errors.WebErrorParser;
import ru.ralmezo.resources.errors._common.NoInternetError;
import ru.ralmezo.resources.utils.BellPresetManager;
import ru.ralmezo.resources.utils.DownloadProgress;
import ru.ralmezo.resources.utils.FileStreamController;
import ru.ralmezo.resources.utils.GlobalContext;
import ru.ralmezo.resources.utils.proxy.NimbusFileNameGenerator;

public class NimbusApi {
    /**
     * Asked for a Context on each use (file cache, string resources, connectivity), not only once
     * at construction.
     */
    private ContextProvider contextProvider;
    /**
     * getDb() is called again by every database operation, so the provider decides which DbApi
     * instance each call reaches.
     */
    private LocalDbApiProvider dbApiProvider;
    private EverHelperApi everHelperApi;
    /**
     * Built in the constructor from the same context, Amazon api and everHelperApi; every
     * amazonRequest and sign-in call gets its cognito token through it.
     */
    private TokenStorage tokenStorage;
    private AmazonApiProvider amazonApiProvider;
    /**
     * Local alarms for reminders; it is updated after the matching server call succeeds, so a
     * failed server call leaves the alarms untouched.
     */
    private NimbusAlarmManager alarmManager;

    public NimbusApi(ContextProvider contextProvider, LocalDbApiProvider apiProvider, AmazonApiProvider amazonApiProvider,
                     EverHelperApi everHelperApi, Intent alarmReceiver) {
        // GlobalContext.init runs before any other object is built, with the same context that the
        // token storage and alarm manager receive below.
        GlobalContext.init(contextProvider.getContext());
        this.contextProvider = contextProvider;
        this.dbApiProvider = apiProvider;
        this.amazonApiProvider = amazonApiProvider;
        this.everHelperApi = everHelperApi;
        // Cognito token storage
        this.tokenStorage = new TokenStorage(contextProvider.getContext(),
                amazonApiProvider.getAmazonApi(), everHelperApi);
        //Alarm manager class for notifications
        alarmManager = new NimbusAlarmManager(contextProvider.getContext(),alarmReceiver);
    }

    /**
     * Asks tokenStorage for the cognito token stored under userId and hands it to withToken
     * together with a callback that removes that stored token. Most callers pass a parameter named
     * token here, and that string is the key under which the token is looked up and removed.
     */
    private Observable<AmazonApi.Request> amazonRequest(String userId) {
        return amazonApiProvider
                .getAmazonApi()
                .withToken(
                        tokenStorage.getCognitoToken(userId),
                        () -> tokenStorage.removeToken(userId)
                );
    }

    public void refreshCache(IEmptyResponseHandler handler, String token) {
        // Subscribes on the handler's scheduler, invalidates the Amazon-side cache and reports
        // only completion or error.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMapCompletable(AmazonApi.Request::invalidateCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void tryCopyAssets(IEmptyResponseHandler handler) {
        // Runs the asset copy on a fresh thread instead of the handler's scheduler. The Disposable
        // from onSubscribe is not kept, so the caller has no handle to cancel the copy.
        FileStreamController.copyVideoAssets(contextProvider.getContext())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        handler.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are converted through WebErrorParser before they reach the
                        // handler, so the handler receives the parsed error rather than the raw
                        // Throwable.
                        handler.onError(WebErrorParser.getErrorFromThrowable(e));
                    }
                });
    }

    public void configureAudioThemeController(final IResponseHandler<ILocalSettings> handler, String userId, String token) {
        // Waits five seconds, loads the settings, downloads or reuses the cached file for every
        // sound theme, and then loads the settings a second time. toList waits for every download
        // stream to finish, and its collected DownloadProgress values are ignored. The first
        // settings object is re-emitted so the next step can use it. A failed download or settings
        // load ends the chain with an error before AudioThemeController is touched.
        Observable
                .timer(5, TimeUnit.SECONDS)
                .flatMap(l ->
                        getUserSettings(userId, token)
                                .subscribeOn(handler.getScheduler())
                                .flatMap(settings -> Observable
                                        .fromIterable(settings.getSoundsThemeSettings().getAllSoundThemes())
                                        .flatMap(soundTheme -> FileStreamController.downloadedOrGetCachedFile(contextProvider.getContext(), soundTheme.getContent()))
                                        .toList()
                                        .toObservable()
                                        .flatMap(downloadProgress -> Observable.just(settings))
                                )
                                .flatMap(settings ->
                                        getUserSettings(userId, token)
                                                .map(updatedSettings -> {
                                                    // Theme files come from the first settings load, but
                                                    // the configuration and global volume come from the
                                                    // second load. The second load reflects any change
                                                    // saved while the downloads were running.
                                                    AudioThemeController.updateAll(contextProvider.getContext(),
                                                            settings.getSoundsThemeSettings().getAllSoundThemes(),
                                                            updatedSettings.getSoundsThemeSettings().getConfiguration(),
                                                            updatedSettings.getUserSettings().getGlobalSoundThemeVolume());
                                                    // The handler receives the freshly reloaded
                                                    // settings, not the ones used to start the
                                                    // downloads.
                                                    return updatedSettings;
                                                }))
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void configureBellController(IEmptyResponseHandler handler, String token) {

        // Pre-caches the file of every bell whose content is non-empty; a bell with a null or
        // empty content string is skipped, not treated as an error.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(AmazonApi.Request::getBellList)
                .flatMap(bells -> Observable
                        .fromIterable(bells)
                        .filter(bell -> !TextUtils.isEmpty(bell.getContent()))
                        .flatMap(bell -> FileStreamController.downloadedOrGetCachedFile(contextProvider.getContext(), bell.getContent()))
                        .toList()
                        .toObservable()
                )
                .flatMapCompletable(any -> Completable.complete())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }


    public void configureReminders(final IEmptyResponseHandler handler, final String token) {

        // A null or empty token returns immediately without calling the handler, so neither
        // onCompleted nor onError fires in that case.
        if(TextUtils.isEmpty(token)) return;
            // Loads the reminder list from the server and passes it to alarmManager.setReminders.
            // Each emission of setReminders is mapped to an empty completion, so the handler only
            // sees success or the first error.
            amazonRequest(token)
                    .subscribeOn(handler.getScheduler())
                    .flatMap(AmazonApi.Request::getRemindersList)
                    .flatMapCompletable(s -> alarmManager.setReminders(s).flatMapCompletable(a -> Completable.complete()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler.getCompletableObserver());
    }

    /* Sign in/out methods */

    public void makeNativeSignIn(IResponseHandler<INimbusToken> handler,
                                 String email, String password) {
        // Signs in, then requests a cognito token for the returned server token with the second
        // argument true before re-emitting the original sign-in token. If the cognito step fails,
        // the whole sign-in reports an error even though the first call succeeded.
        everHelperApi
                .makeSingIn(email, password)
                .subscribeOn(handler.getScheduler())
                .flatMap(token -> tokenStorage.getCognitoToken(token.getServerToken(), true)
                        .flatMapObservable(cognitoToken -> Observable.just(token)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void makeChallenge(IResponseHandler<INimbusToken> handler,
                              String email, String password) {
        // Same two-step flow as makeNativeSignIn: the challenge result is only delivered after a
        // cognito token has been obtained for its server token.
        everHelperApi
                .makeChallenge(email, password)
                .subscribeOn(handler.getScheduler())
                .flatMap(token -> tokenStorage.getCognitoToken(token.getServerToken(), true)
                        .flatMapObservable(cognitoToken -> Observable.just(token)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void makeSignUp(IResponseHandler<INimbusToken> handler,
                           String firstName, String lastName, String email, String password) {
        // After sign-up succeeds, a cognito token is fetched for the new server token before the
        // handler receives the sign-up token.
        everHelperApi
                .makeSingUp(firstName, lastName, email, password)
                .subscribeOn(handler.getScheduler())
                .flatMap(token -> tokenStorage.getCognitoToken(token.getServerToken(), true)
                        .flatMapObservable(cognitoToken -> Observable.just(token)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void makeFacebookSighIn(IResponseHandler<INimbusToken> handler, String fbToken) {
        // Exchanges the external token for a server token, then fetches a cognito token for it;
        // the handler gets the server token only if both steps succeed.
        everHelperApi
                .makeFacebookSighIn(fbToken)
                .subscribeOn(handler.getScheduler())
                .flatMap(token -> tokenStorage.getCognitoToken(token.getServerToken(), true)
                        .flatMapObservable(cognitoToken -> Observable.just(token)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void makeGoogleSighIn(IResponseHandler<INimbusToken> handler, String googleToken) {
        // Same flow as the other sign-in methods, starting from the external provider token.
        everHelperApi
                .makeGoogleSighIn(googleToken)
                .subscribeOn(handler.getScheduler())
                .flatMap(token -> tokenStorage.getCognitoToken(token.getServerToken(), true)
                        .flatMapObservable(cognitoToken -> Observable.just(token)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void forgotPassword(IEmptyResponseHandler handler, String email) {
        // Only completion or error is reported; no data is returned for a password reset request.
        everHelperApi.forgotPassword(email)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void logOut(IEmptyResponseHandler handler) {
        // Removes every local reminder alarm first, then logs out of the Amazon api once for each
        // emission of removeAllReminders. There is no subscribeOn here, so the work starts on the
        // calling thread unless those sources switch threads themselves.
        alarmManager.removeAllReminders()
                .flatMapCompletable(a -> amazonApiProvider.getAmazonApi().logOut())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* Blog methods */

    public void getBlogList(IResponseHandler<List<IBlog>> handler, String token) {
        // Decides on the local blog count and connectivity. An empty cache while online loads from
        // the server; a non-empty cache is returned reversed whether or not the device is online;
        // an empty cache while offline fails with NoInternetError. There is no subscribeOn on the
        // outer chain, so the database read starts on the calling thread.
        Observable ob=dbApiProvider.getDb().getBlogs().flatMap(blogs -> {
            boolean isConnected=isNetworkAvailable();
            // check have network and have data in local store

            if (blogs.size()==0 && isConnected){
                // get data from network
                return getBlogListServer(handler, token);
            }
            // get data from local cache
            if (blogs.size()!= 0){
                // Copies before reversing so the list from the database is not reordered. For
                // example, cached [A, B, C] is delivered as [C, B, A].
                List t=new ArrayList(blogs);
                Collections.reverse(t);
                return Observable.just(t);
            }
            return Observable.error(new NoInternetError());
        });

        ob.observeOn(AndroidSchedulers.mainThread()).subscribe(handler.getObserver());
    }

    /* Blog methods */
    public void getBlogList(IResponseHandler<List<IBlog>> handler, String token, boolean needAutoRefresh){
        // The cached list is reversed in place and then used both for the result and, in the
        // update path, as the list that new blogs are inserted into.
        Observable network =  dbApiProvider.getDb().getBlogs().flatMap(blogs -> {

            Collections.reverse(blogs);
            boolean isConnected=isNetworkAvailable();

            // check have network and have data in local store
            if (blogs.size()==0 && isConnected){
                // get data from network
                return getBlogListServer(handler, token);
            } else if (needAutoRefresh && isConnected){
                // fetch blogs newer than the cached ones
                return getBlogListServerUpdate(handler, token, blogs);
            }
            // get data from local cache
            if (blogs.size()!= 0){
                // Offline or without auto-refresh, the cached blogs are returned as a new list; an
                // empty cache while offline falls through to NoInternetError.
                return Observable.just(new ArrayList(blogs));
            }
            return Observable.error(new NoInternetError());
        });
        network.observeOn(AndroidSchedulers.mainThread()).subscribe(handler.getObserver());
    }

    // load blogs from the server and store them locally
    public Observable<List<IBlog>> getBlogListServer(IResponseHandler<List<IBlog>> handler, String token){
        // Fetches the full blog list, fetches a preview for each blog, collects them with toList,
        // saves them and emits the previewed list. A failed preview fetch fails the whole load.
        return
        everHelperApi
                .getBlogList()
                .subscribeOn(handler.getScheduler())
                .flatMap(blogs -> Observable
                        .fromIterable(blogs)
                        .flatMap(iBlog -> everHelperApi.getPreviewForBlog(iBlog))
                        .toList()
                        .toObservable()
                )
                .flatMap(items -> {
                    // blockingGet only converts the in-memory list to Blog rows;
                    // publish().connect() starts the save without waiting for it or observing its
                    // result, so the items are emitted whatever the save does.
                    dbApiProvider.getDb().setBlogs(Observable
                            .fromIterable(items)
                            .map(Blog::new)
                            .toList()
                            .blockingGet())
                            .publish().connect();
                    return Observable.just(items);
                });
    }

    public Observable<List<IBlog>> getBlogListServerUpdate(IResponseHandler<List<IBlog>> handler, String token,
                                                           List<Blog> cachedBlogs){
        // Fetches the ten newest blogs from the server and keeps only the ones ahead of the first
        // cached blog.
        return
                everHelperApi
                        .getBlogList(10)
                        .subscribeOn(handler.getScheduler())
                        .flatMap((List<IBlog> blogs) ->{
                            List<IBlog> newBlogs = new ArrayList<>();
                            // Collects fetched blogs until one has the id of the first cached
                            // blog. For example, fetched [E, D, C, B] with cached first C gives
                            // new [E, D]. If no fetched id matches, all ten fetched blogs count as
                            // new.
                            for(IBlog blog:blogs){
                                if(blog.getId() == cachedBlogs.get(0).getId() ) break;
                                newBlogs.add(blog);
                            }
                            // With nothing new, an empty list goes straight to the next step. That
                            // step inserts and saves nothing and still emits the cached blogs.
                            if(newBlogs.isEmpty()) return Observable.just(newBlogs);
                            return Observable
                                    .fromIterable(newBlogs)
                                    .flatMap(iBlog -> everHelperApi.getPreviewForBlog(iBlog))
                                    .toList()
                                    .toObservable();
                        })
                        .flatMap((List<IBlog> items) ->{
                            // New blogs are inserted at the front in fetched order: fetched
                            // [A, B, C] gives [A, B, C, ...old]. The first items.size() entries
                            // are then exactly the new ones, so 3 new blogs save subList(0, 3).
                            for(int i = 0; i < items.size(); i++) cachedBlogs.add(i, new Blog(items.get(i)));
                            // Only the newly inserted leading entries are saved; the save is
                            // started with publish().connect() and not awaited, as in
                            // getBlogListServer.
                            if(items.size()!=0)
                                dbApiProvider.getDb().setBlogs(cachedBlogs.subList(0, items.size()))
                                        .publish().connect();
                            // A copy of the merged list is emitted: new blogs first, then the
                            // cached ones.
                            return Observable.just(new ArrayList<IBlog>(cachedBlogs));
                        });
    }

    /* Profile info methods */

    public void getProfileInfo(IResponseHandler<IProfileInfo> handler, String token) {
        // A missing token is reported synchronously on the calling thread, without any network
        // call.
        if (TextUtils.isEmpty(token)) {
            handler.onError(new UserNotAuthorizedError());
        } else {
            // The token goes straight to everHelperApi here, not through amazonRequest.
            everHelperApi
                    .getProfileInfo(token)
                    .subscribeOn(handler.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler.getObserver());
        }
    }

    public void updateProfileInfo(IEmptyResponseHandler handler, String firstName, String lastName,
                                  String token) {
        // Rejects an empty token on the calling thread, before any request is made.
        if (TextUtils.isEmpty(token)) {
            handler.onError(new UserNotAuthorizedError());
        } else {
            // Sends only the first and last name; completion or error goes to the handler's
            // completable observer.
            everHelperApi
                    .updateProfileInfo(new UpdateProfileReqObj(firstName, lastName), token)
                    .subscribeOn(handler.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler.getCompletableObserver());
        }
    }

    public void updateProfileInfo(IEmptyResponseHandler handler, String photoPath,
                                  String token) {
        // A missing token fails immediately on the calling thread, so no upload is attempted.
        if (TextUtils.isEmpty(token)) {
            handler.onError(new UserNotAuthorizedError());
        } else {
            // Uploads the photo first and then updates the profile with whatever the upload
            // emitted. subscribeOn is placed after flatMapCompletable, but it still moves the
            // upload subscription onto the handler's scheduler. The profile update runs once for
            // each upload emission.
            everHelperApi
                    .uploadFile(photoPath, token)
                    .flatMapCompletable(nullable -> everHelperApi
                            .updateProfileInfo(new UpdateProfileReqObj(nullable), token))
                    .subscribeOn(handler.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handler.getCompletableObserver());
        }
    }

    public void unlockPremium(IEmptyResponseHandler handler, String appCode,  String token,
                              String purchaseReceipt, String purchaseSku, String purchaseToken) {

        // An empty or null receipt completes the handler at once without contacting the server, so
        // callers cannot tell this case apart from a successful unlock.
        if(TextUtils.isEmpty(purchaseReceipt)) {
            handler.onCompleted();
            return;
        }
        everHelperApi
                .unlockPremium(purchaseReceipt, appCode, token, purchaseSku, purchaseToken)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* User settings methods*/
    public void getUserSettings(IResponseHandler<ILocalSettings> handler, String db_token, String token) {
        // Builds the settings from the three server lists plus the local database and delivers
        // them on the main thread.
        getUserSettings(db_token, token)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public Observable<ILocalSettings> getUserSettingsObservable(String db_token, String token) {
        // Same settings chain as the handler variant, fixed to the io scheduler, for callers that
        // subscribe themselves.
        return
                getUserSettings(db_token,token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    public void setActiveAppTheme(IEmptyResponseHandler handler, String db_token, String activeAppTheme) {
        // Local-only write to the database; nothing is sent to the server.
        dbApiProvider
                .getDb()
                .setUserActiveAppTheme(db_token, activeAppTheme)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void setUserGender(IEmptyResponseHandler handler, String db_token, Gender gender) {
        // Local-only; the stored gender later drives the sort order in getSingles.
        dbApiProvider
                .getDb()
                .setUserGender(db_token, gender)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public String getActiveAppTheme(String db_token) {
        // blockingFirst blocks the calling thread until the database emits; subscribeOn only moves
        // the query itself to io, so a call from the main thread still waits on it.
        return dbApiProvider
                .getDb()
                .getActiveAppTheme(db_token)
                .subscribeOn(Schedulers.io())
                .blockingFirst();
    }

    public String getVideoTheme(String db_token) {
        // Blocks the caller until the first stored video theme value arrives, in the same way as
        // getActiveAppTheme.
        return dbApiProvider
                .getDb()
                .getActiveVideoTheme(db_token)
                .subscribeOn(Schedulers.io())
                .blockingFirst();
    }

    public void setActiveVideoTheme(IResponseHandler<ILocalSettings> handler, String db_token,
                                    String token, String videoTheme) {
        // Writes the new theme and only then, through andThen, reloads the full settings. The
        // handler receives settings that already include the change, and a failed write skips the
        // reload.
        dbApiProvider
                .getDb()
                .setUserActiveVideoTheme(db_token, videoTheme)
                .subscribeOn(handler.getScheduler())
                .andThen(getUserSettings(db_token, token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void setActiveMusic(IResponseHandler<ILocalSettings> handler, String db_token,
                               String token, String activeMusic) {
        // Writes the music choice and then reloads the settings, as setActiveVideoTheme does.
        dbApiProvider
                .getDb()
                .setUserActiveMusic(db_token, activeMusic)
                .subscribeOn(handler.getScheduler())
                .andThen(getUserSettings(db_token, token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void setVideoThemeEnabled(IResponseHandler<ILocalSettings> handler, String db_token,
                                     String token, boolean enable) {
        // Stores the flag, then returns freshly rebuilt settings so the caller sees the updated
        // enabled state.
        dbApiProvider
                .getDb()
                .setVideoThemeEnabled(db_token, enable)
                .subscribeOn(handler.getScheduler())
                .andThen(getUserSettings(db_token, token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void setActiveSoundThemeSettings(IEmptyResponseHandler handler, String db_token,
                                            String soundThemeId, int activeSoundThemeConfiguration) {
        // Stores the chosen configuration number against the sound theme id for this database
        // user; it only reports completion.
        dbApiProvider
                .getDb()
                .setSoundThemeSettings(db_token, soundThemeId, activeSoundThemeConfiguration)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void setGlobalSoundThemeVolume(IEmptyResponseHandler handler, String db_token,
                                          float globalSoundThemeVolume) {
        // Stores the volume locally; configureAudioThemeController later reads it back from the
        // reloaded settings.
        dbApiProvider
                .getDb()
                .setGlobalSoundThemeVolume(db_token, globalSoundThemeVolume)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* Favorites and recent methods */
    public void setFavorite(IEmptyResponseHandler handler, String token, SoundType type,
                            String soundId, boolean isFavorite) {
        // Server-side favorite flag for the given sound type and id; no local state is changed.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMapCompletable(request -> request.setAsFavorite(type, soundId, isFavorite))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void setActiveContent(IEmptyResponseHandler handler, String db_token, SoundType type,
                                 String soundId) {
        // Local-only record of the last active content; getNextToPlaySoundContent reads it back as
        // a (type, id) pair.
        dbApiProvider
                .getDb()
                .setLastUserActiveContent(db_token, type, soundId)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    public void setRecent(IEmptyResponseHandler handler, String amazon_token, String db_token,
                          SoundType type, String soundId, long time) {
        // Runs three steps in order: mark as recent on the server, add a statistic item for time,
        // then save the content locally as last active. A failure stops the later steps, so the
        // local record only changes after both server calls succeed.
        amazonRequest(amazon_token)
                .subscribeOn(handler.getScheduler())
                .flatMapCompletable(request -> request.setAsRecent(type, soundId)
                        .andThen(request.addStatisticItem(time))
                        .andThen(dbApiProvider.getDb().setLastUserActiveContent(db_token,type,soundId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* Download file methods */
    public void downloadThemeFile(IResponseHandler<DownloadProgress> handler, String url) {
        // Emits DownloadProgress values, or the cached file, for the given url.
        FileStreamController.downloadedOrGetCachedFile(contextProvider.getContext(), url)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void deleteVideoTheme(IResponseHandler<ILocalSettings> handler, String db_token,
                                 String token, IVideoTheme videoTheme) {

        // Deletes the theme file and then reloads the settings. If the deleted theme is the active
        // one, the active theme switches to the first theme in the list and the settings are
        // loaded again. Otherwise the first reload is returned as is.
        FileStreamController.deleteFile(contextProvider.getContext(), videoTheme.getURL())
                .subscribeOn(handler.getScheduler())
                .andThen(getUserSettings(db_token,token).flatMap(settings ->{
                    // The null checks cover settings without a video theme section or without an
                    // active theme; in both cases no switch happens.
                    if(settings.getVideoThemeSetting() != null &&
                       settings.getVideoThemeSetting().getActiveVideoTheme() != null &&
                       settings.getVideoThemeSetting().getActiveVideoTheme()
                               .getId().equals(videoTheme.getId())){
                        return dbApiProvider
                                .getDb()
                                .setUserActiveVideoTheme(db_token,settings.getVideoThemeSetting().getAllVideoThemes().get(0).getId())
                                .andThen(getUserSettings(db_token,token));
                    }else {
                        return Observable.just(settings);
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void deleteFile(IEmptyResponseHandler handler, String url) {
        // Deletes the file for the url through FileStreamController and reports only completion or
        // error.
        FileStreamController.deleteFile(contextProvider.getContext(), url)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }


 /* SoundContent */
    public void getSoundContentPublicUrl(IResponseHandler<String> handler,
                                         String soundId, boolean hasGender, String db_token, String token) {
        // The Amazon request produces a public url for the sound id; hasGender is passed through
        // to select the variant.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.generatePublicUrl(soundId, hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void getNextToPlaySoundContent(IResponseHandler<ISoundContent> handler,
                                          String db_token, String token, boolean hasGender) {
        // Reads the last active (type, id) pair from the database. Only a series episode leads to
        // a value: the series is loaded and the episode at its active position is emitted. Every
        // other type, a missing half of the pair, or any failure completes without emitting, so
        // the handler sees completion with no onNext.
        dbApiProvider
                .getDb()
                .getLastActiveSoundContentData(db_token)
                .subscribeOn(handler.getScheduler())
                .flatMap(pair -> {
                    if (pair.first != null && pair.second != null) {
                        switch (pair.first) {
                            case SINGLE_OPTION:
                                return Observable.empty();
                            case SERIES_EPISODE:
                                return amazonRequest(token)
                                        .flatMap(request -> request.getSeria(pair.second, hasGender))
                                        .flatMap(seria -> {
                                            // Exceptions from reading the episodes or computing
                                            // the position are swallowed here and turned into an
                                            // empty result instead of an error.
                                            try {
                                                List<ISeriesEpisode> episodes = seria.getEpisodesList();
                                                int activePos = seria.computeActivePosition();
                                                // Guards against a position past the list end. For
                                                // example, with four episodes a position of 4
                                                // completes empty, while 2 emits the third episode.
                                                if (activePos >= episodes.size()) {
                                                    return Observable.empty();
                                                }
                                                return Observable
                                                        .just((ISeriesEpisode) seria
                                                                .getEpisodesList()
                                                                .get(activePos));
                                            } catch (Exception e) {
                                                // no playable episode: emit nothing
                                            }
                                            return Observable.empty();
                                        });
                            case MUSIC:
                                return Observable.empty();
                            default:
                                return Observable.empty();
                        }
                    }
                    return Observable.empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void clearLastActiveSoundContent(IEmptyResponseHandler handler, String db_token) {
        // Removes the locally stored last active content for this database user.
        dbApiProvider
                .getDb()
                .clearLastUserActiveContent(db_token)
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());

    }

    /* SINGLES */
    public void getSingles(IResponseHandler<List<ISingle>> handler, String db_token,
                           String token, boolean hasGender) {
        // Loads the singles, then sorts them in place by their order for the user's stored gender.
        // The list is emitted again for each gender value the database emits.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getSingles(hasGender))
                .flatMap(singles -> dbApiProvider
                        .getDb()
                        .getActiveUserGender(db_token)
                        .flatMap(gender -> {
                            // Ascending by order: singles with orders 3 and 1 for the current
                            // gender are delivered as the one with 1 first.
                            Collections.sort(singles, (a, b) ->
                                    a.getOrderByGender(gender) - b.getOrderByGender(gender));
                            return Observable.just(singles);
                        })
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void getSingle(IResponseHandler<ISingle> handler, String token, String singleId) {
        // Loads one single by id through the Amazon request.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getSingle(singleId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* SERIES */
    public void getSeries(IResponseHandler<List<ISeries>> handler, String token, boolean hasGender) {
        // hasGender is passed through to the Amazon request for every series.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getSeries(hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void getMoods(IResponseHandler<List<IMood>> handler, String token, boolean hasGender) {
        // Loads the mood list through the Amazon request, passing hasGender through.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getMoods(hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void setContentNimbusOpened(IEmptyResponseHandler handler, String token,
                                       ISoundContent soundContent, Long lengthInSeconds){
        // Passes the content and its length in seconds to the Amazon request; only completion or
        // error is reported.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMapCompletable(request -> request.setContentNimbusOpened(soundContent, lengthInSeconds))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }


    public void getStartSeria(IResponseHandler<Pair<ISeries, List<ISeriesEpisodeOption>>> handler,
                              String token) {
        // Finds the first series and the options of its first episode. The episode is cast to
        // SeriesEpisode, and any failure (no episodes, or an episode of another class) leads to
        // completion with no value rather than an error.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(AmazonApi.Request::getSeriesWithEpisodeOption)
                .flatMap(seria -> {
                    if (seria.size() > 0) {
                        try {
                            ISeries series = seria.get(0);
                            List<ISeriesEpisodeOption> episodeOptions = ((SeriesEpisode) series
                                    .getEpisodesList()
                                    .get(0))
                                    .getOptionsList();
                            return Observable.just(new Pair<>(series, episodeOptions));
                        } catch (Exception e) {
                            // no starting episode: emit nothing
                        }
                    }
                    return Observable.empty();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* Bell presets and custom bell list */
    public void getBellList(IResponseHandler<Pair<IBellPreset, List<IBell>>> handler, String token) {
        // Puts a SilentBell carrying the localized without_bell label at index 0, so that option
        // is always first. The preset is then computed from the list that already includes it.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(AmazonApi.Request::getBellList)
                .map(bellList -> {
                    bellList.add(0, new SilentBell(contextProvider
                            .getContext().getString(R.string.without_bell)));
                    return bellList;
                })
                .flatMap(bellList -> Observable.just(
                        new Pair<IBellPreset, List<IBell>>(BellPresetManager
                                .getInstance(contextProvider.getContext()).getPresset(bellList), bellList)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void setBellPreset(IEmptyResponseHandler handler, BellPresetManager.UserPreset preset) {
        // Wraps the synchronous setPreset call in a Completable so it runs on the handler's
        // scheduler instead of the calling thread.
        Observable
                .just(preset)
                .flatMapCompletable(userPreset -> {
                    BellPresetManager
                            .getInstance(contextProvider.getContext())
                            .setPreset(userPreset);
                    return Completable.complete();
                })
                .subscribeOn(handler.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* Music methods */

    public void getMusicList(IResponseHandler<List<IMusic>> handler, boolean addSilentMusic,
                             String token) {
        // When addSilentMusic is true, a NoMusic entry with the localized title and description is
        // appended at the end of the server list.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(AmazonApi.Request::getMusicList)
                .map(musicList -> {
                    if (addSilentMusic) {
                        musicList.add(new NoMusic(contextProvider.getContext()
                                .getString(R.string.without_music),
                                contextProvider.getContext().getResources().getString(R.string.without_music_desc)));
                    }
                    return musicList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* SERIA */
    public void getSeria(IResponseHandler<ISeries> handler, String token, String seriaId, boolean hasGender) {
        // Loads one series by id; hasGender is forwarded to the Amazon request.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getSeria(seriaId, hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* DOWNLOADS */
    public void getDownloads(IResponseHandler<List<IContent>> handler, Voice voice, String token, boolean hasGender) {
        // zip waits for one emission each of singles, series and music, and emits once per
        // matching triple. The result lists every single option, then every series episode, then
        // every music item whose file for the given voice is already in the file cache.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> Observable.zip(request.getSingles(hasGender),request.getSeries(hasGender),request.getMusicList(), (singles, series,music) -> {
                    List<IContent> contents = new ArrayList<>();

                    for (ISingle single : singles) {
                        for (ISingleOption option : single.getOptionsList()) {
                            // The cache key is built by prefixing the sound url with a slash and
                            // converting it through NimbusFileNameGenerator; the same rule is used
                            // for episodes and music below.
                            boolean f = FileStreamController.isPresentInCache(NimbusFileNameGenerator.convertPathToString("/" + option.getSoundURL(voice)), contextProvider.getContext());

                            if (f) {
                                contents.add(option);
                            }
                        }
                    }

                    for (ISeries seria : series) {
                        for (ISeriesEpisode episode : seria.getEpisodesList()) {
                            boolean f = FileStreamController.isPresentInCache(NimbusFileNameGenerator.convertPathToString("/" + episode.getSoundURL(voice)), contextProvider.getContext());

                            if (f) {
                                contents.add(episode);
                            }

                        }
                    }

                    for (IMusic musicList : music) {
                        boolean f = FileStreamController.isPresentInCache(NimbusFileNameGenerator.convertPathToString("/" + musicList.getSoundURL(voice)), contextProvider.getContext());

                        if (f) {
                            contents.add(musicList);
                        }

                    }

                    return contents;
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void isInDownloads(IResponseHandler<Boolean> handler, String soundURL) {
        // Checks the cache on the handler's scheduler using the same slash-prefixed, converted key
        // as getDownloads, and emits a single Boolean.
        Observable.just(soundURL)

                .subscribeOn(handler.getScheduler())
                .flatMap(url -> {
                    boolean present = FileStreamController.isPresentInCache(NimbusFileNameGenerator.convertPathToString("/" + url), contextProvider.getContext());
                    return Observable.just(present);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void removeFromDownload(IEmptyResponseHandler handler, ISoundContent content) {
        // Deletes both voice variants of the content. Spaces are removed from each converted cache
        // key before deletion. The female file is only deleted after the male deletion completes;
        // if the male deletion fails, the female deletion never runs.
        FileStreamController.deleteFileFromCache(contextProvider.getContext(), NimbusFileNameGenerator.convertPathToString("/" + content.getSoundURL(Voice.MALE)).replaceAll(" ", ""))
                .subscribeOn(handler.getScheduler())
                .andThen(FileStreamController.deleteFileFromCache(contextProvider.getContext(), NimbusFileNameGenerator.convertPathToString("/" + content.getSoundURL(Voice.FEMALE)).replaceAll(" ", "")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getCompletableObserver());
    }

    /* Favorites and recent */
    public void getFavorites(IResponseHandler<List<IContent>> handler, String token, boolean hasGender) {
        // Returns the full detail of every favorite from the Amazon request, with hasGender
        // forwarded.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getAllFavoritesDetailed(hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void getRecent(IResponseHandler<List<IContent>> handler, String token, boolean hasGender) {
        // Same as getFavorites, for the recent list.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.getAllRecentDetailed(hasGender))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* Reminders and statistic */

    public void getReminders(IResponseHandler<List<IReminder>> handler, String token) {
        // Returns the server's reminder list; the local alarms are not read or changed here.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(AmazonApi.Request::getRemindersList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void addReminder(IResponseHandler<IReminder> handler, String db_token, int hours, int minutes, boolean repeat, List<Day> days) {

        // Gets the cognito token stored for db_token first, then creates the reminder on the
        // server and schedules its alarm through createReminder.
        tokenStorage
                .getCognitoToken(db_token)
                .subscribeOn(handler.getScheduler())
                .flatMapObservable(token -> createReminder(token, db_token, hours, minutes, repeat, days))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void editReminder(IResponseHandler<IReminder> handler, String token,
                             String reminderId, int hours, int minutes, boolean repeat, List<Day> days) {
        // Edits on the server first, then schedules the alarm from the reminder the server
        // returns, so the local alarm follows the stored values.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.editReminder(new Reminder(reminderId, hours, minutes, repeat, days)))
                .flatMap(a -> alarmManager.setReminder(a))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void removeReminder(IResponseHandler<String> handler, String token, IReminder toDeleteModel) {
        // Deletes on the server, then removes the local alarm, and finally emits the id of the
        // reminder that alarmManager returns.
        amazonRequest(token)
                .subscribeOn(handler.getScheduler())
                .flatMap(request -> request.removeReminder(toDeleteModel.getId()))
                .flatMap(a -> alarmManager.removeReminder(toDeleteModel))
                .flatMap(a -> Observable.just(a.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    public void getStatistic(IResponseHandler<IStatistic> handler, String token,boolean isForceUpdate) {
        // With isForceUpdate, waits one second before requesting statistics. delay switches to
        // RxJava's computation scheduler, so the request continues there.
        amazonRequest(token).subscribeOn(handler.getScheduler())
                .delay(isForceUpdate?1:0,TimeUnit.SECONDS)
                .flatMap(request -> {
                    return request.getStatistic();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler.getObserver());
    }

    /* Private methods */
    private Observable<IReminder> createReminder(IToken cognitoToken, String db_token,
                                                 int hours, int minutes, boolean repeat, List<Day> days) {
        // Each call makes a new random UUID as the reminder id, so two calls with the same time
        // produce two separate reminders.
        return amazonRequest(db_token)
                .flatMap(request -> request.addReminder(new Reminder(UUID.randomUUID().toString(), hours,
                        minutes, repeat, days)))
                .flatMap(a -> alarmManager.setReminder(a));
    }

    private Observable<ILocalSettings> getUserSettings(String db_token, String token) {
        Log.d("MyUpdate", " getUserSettings");
        // Loads sound themes, video themes and music in parallel with zip and passes them to the
        // database, which builds the settings. The zip function returns an Observable rather than
        // a value, so flatMap(Observable::cache) flattens it. cache replays the result to any
        // later subscriber of that inner observable.
        return amazonRequest(token)
                .flatMap(request -> {
                    return Observable.zip(
                            request.getSoundThemes(),
                            request.getVideoThemes(),
                            request.getMusicList(),
                            new Function3<List<ISoundTheme>, List<IVideoTheme>,
                                    List<IMusic>, Observable<LocalSettings>>() {
                                @Override
                                public Observable<LocalSettings> apply(List<ISoundTheme> iSoundThemes,
                                                                       List<IVideoTheme> iVideoThemes, List<IMusic> musicList) throws Exception {
                                    return dbApiProvider.getDb().getSettings(db_token, iSoundThemes,
                                            iVideoThemes, musicList);
                                }
                            });
                }).flatMap(Observable::cache);
    }

    /**
     * Lets the caller decide which Context is used each time one is needed.
     */
    public interface ContextProvider {
        Context getContext();
    }

    /**
     * Supplies the DbApi for each database call.
     */
    public interface LocalDbApiProvider {
        DbApi getDb();
    }

    /**
     * Supplies the AmazonApi for token storage, requests and log out.
     */
    public interface AmazonApiProvider {
        AmazonApi getAmazonApi();
    }

    private boolean isNetworkAvailable()
    {

        // Looks up the connectivity service on every call instead of keeping it.
        ConnectivityManager cm = (ConnectivityManager) contextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected; no active
        // network gives false.
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            return true;
        } else
        {
            return false;
        }

    }
}
