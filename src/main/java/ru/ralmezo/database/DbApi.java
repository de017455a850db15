/*
 * Bridges two databases to RxJava streams: cacheDatabase holds downloaded content lists, and
 * settingsDataBase holds per-user settings keyed by user id. Each getter turns a DAO query into an
 * Observable, and each content setter copies its list into an array for the DAO, then emits the
 * same data back so callers can chain on it. Every database call sits inside a create lambda, so
 * nothing touches the database until someone subscribes, and it runs on the subscribing thread.
 * Most settings writers treat zero changed rows as a missing user: createNewUser inserts that
 * user, and then the same method runs again.
 */
package ru.ralmezo.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.database.db.CacheDataBase;
import ru.ralmezo.database.db.SettingsDataBase;
import ru.ralmezo.database.models.Bell;
import ru.ralmezo.database.models.Blog;
import ru.ralmezo.database.models.ContentNimbus;
import ru.ralmezo.database.models.Mood;
import ru.ralmezo.database.models.Music;
import ru.ralmezo.database.models.Series;
import ru.ralmezo.database.models.SeriesEpisode;
import ru.ralmezo.database.models.Single;
import ru.ralmezo.database.models.SoundTheme;
import ru.ralmezo.database.models.VideoTheme;
import ru.ralmezo.database.models.local_settings.LocalSettings;
import ru.ralmezo.database.models.local_settings.MusicSetting;
import ru.ralmezo.database.models.local_settings.SoundThemeItemPreferences;
import ru.ralmezo.database.models.local_settings.UserSetting;
import ru.ralmezo.database.models.local_settings.VideoThemeSetting;
import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.errors.UserNotFoundError;

public class DbApi {
    /**
     * Content cache that dropCache empties; it holds no per-user data.
     */
    private CacheDataBase cacheDatabase;
    /**
     * Per-user settings store; dropCache never clears it, so settings survive a cache drop.
     */
    private SettingsDataBase settingsDataBase;
    private Context context;

    public DbApi(CacheDataBase cacheDatabase, SettingsDataBase settingsDataBase, Context context) {
        this.cacheDatabase = cacheDatabase;
        this.settingsDataBase = settingsDataBase;
        this.context = context;
    }

    /**
     * Deletes each cached table in turn and leaves settings untouched. If one delete throws,
     * Completable.create sends the exception to onError, and the later deletes do not run.
     */
    public Completable dropCache(){
        return Completable.create(emitter -> {
            cacheDatabase.singlesDao().delete();
            cacheDatabase.seriesDao().delete();
            // Two deletes are needed on seriesDao, because that DAO serves both getSeriesList and
            // getSeriesEpisodes.
            cacheDatabase.seriesDao().deleteSeries();
            cacheDatabase.bellsDao().delete();
            cacheDatabase.musicsDao().delete();
            cacheDatabase.soundDao().deleteSoundThemes();
            cacheDatabase.videoDao().deleteVideoThemes();
            cacheDatabase.moodsDao().delete();
            cacheDatabase.blogsDao().delete();
            emitter.onComplete();
        });
    }

    /**
     * Java generics are invariant, so a List<Single> from the DAO cannot be returned as
     * List<ISingle>. Copying each emitted list into a new ArrayList widens the element type.
     */
    public Observable<List<ISingle>> getSingles() {
        return cacheDatabase.singlesDao().getSingles()
                .toObservable()
                .flatMap(list -> Observable.just(new ArrayList<>(list)));
    }

    /**
     * flatMap(Observable::just) only upcasts each emitted Single to ISingle; the value itself is
     * unchanged.
     */
    public Observable<ISingle> getSingle(String id) {
        return cacheDatabase.singlesDao().getSingle(id)
                .toObservable()
                .flatMap(Observable::just);
    }

    /**
     * The DAO takes an array, so the list is copied into a presized array; an empty list gives an
     * empty array. The input list is then re-emitted, widened to ISingle, so the caller can
     * continue the chain with the saved data.
     */
    public Observable<List<ISingle>> setSingles(List<Single> singles){
        return Observable.create(emitter -> {
            Single[] array = new Single[singles.size()];
            singles.toArray(array);
            cacheDatabase.singlesDao().setSingles(array);
            emitter.onNext(new ArrayList<>(singles));
            emitter.onComplete();
        });
    }

    /**
     * Emits the series list read through seriesDao.
     */
    public Observable<List<Series>> getSeries() {
        return cacheDatabase.seriesDao().getSeriesList()
                .toObservable();
    }

    /**
     * Filters by id but still emits a list, as the DAO returns one.
     */
    public Observable<List<Series>> getSeries(String id) {
        return cacheDatabase.seriesDao().getSeriesById(id)
                .toObservable();
    }

    /**
     * Same array-then-echo pattern as setSingles. Here the caller's own list object is emitted,
     * not a copy.
     */
    public Observable<List<Series>> setSeries(List<Series> series){
        return Observable.create(emitter -> {
            Series[] array = new Series[series.size()];
            series.toArray(array);
            cacheDatabase.seriesDao().setSeries(array);
            emitter.onNext(series);
            emitter.onComplete();
        });
    }

    /**
     * Emits the mood list read through moodsDao.
     */
    public Observable<List<Mood>> getMoods() {
        return cacheDatabase.moodsDao().getMoodList()
                .toObservable();
    }

    /**
     * Writes the moods as an array, then emits the caller's list back.
     */
    public Observable<List<Mood>> setMoods(List<Mood> moods){
        return Observable.create(emitter -> {
            Mood[] array = new Mood[moods.size()];
            moods.toArray(array);
            cacheDatabase.moodsDao().setMoods(array);
            emitter.onNext(moods);
            emitter.onComplete();
        });
    }

    /**
     * Emits the blog list read through blogsDao.
     */
    public Observable<List<Blog>> getBlogs() {
        return cacheDatabase.blogsDao().getBlogList()
                .toObservable();
    }

    /**
     * Writes the blogs as an array, then emits the caller's list back.
     */
    public Observable<List<Blog>> setBlogs(List<Blog> blogs){
        return Observable.create(emitter -> {
            Blog[] array = new Blog[blogs.size()];
            blogs.toArray(array);
            cacheDatabase.blogsDao().setBlogs(array);
            emitter.onNext(blogs);
            emitter.onComplete();
        });
    }

    /**
     * Episodes are read through seriesDao, alongside the series themselves.
     */
    public Observable<List<SeriesEpisode>> getSeriesEpisodes() {
        return cacheDatabase.seriesDao().getSeriesEpisodes()
                .toObservable();
    }

    /**
     * Writes the episodes as an array, then emits the caller's list back.
     */
    public Observable<List<SeriesEpisode>> setSeriesEpisodes(List<SeriesEpisode> series){
        return Observable.create(emitter -> {
            SeriesEpisode[] array = new SeriesEpisode[series.size()];
            series.toArray(array);
            cacheDatabase.seriesDao().setSeriesEpisodes(array);
            emitter.onNext(series);
            emitter.onComplete();
        });
    }

    /**
     * Content nimbus rows are stored through moodsDao, not a DAO of their own.
     */
    public Observable<List<ContentNimbus>> getContentNimbus() {
        return cacheDatabase.moodsDao().getContentNimbus()
                .toObservable();
    }

    /**
     * Unlike the other list setters, this returns a Completable, so subscribers get no data back,
     * only completion or an error.
     */
    public Completable setContentNimbus(List<ContentNimbus> contentNimbuses){
        return Completable.create(emitter -> {
            ContentNimbus[] array = new ContentNimbus[contentNimbuses.size()];
            contentNimbuses.toArray(array);
            cacheDatabase.moodsDao().setContentNimbus(array);
            emitter.onComplete();
        });
    }

    /**
     * Single-item overload that calls the same DAO method with one object instead of an array.
     */
    public Completable setContentNimbus(ContentNimbus contentNimbuses){
        return Completable.create(emitter -> {
            cacheDatabase.moodsDao().setContentNimbus(contentNimbuses);
            emitter.onComplete();
        });
    }

    /**
     * Emits the bell list read through bellsDao.
     */
    public Observable<List<Bell>> getBellsList(){
        return cacheDatabase.bellsDao().getBellsList().toObservable();
    }

    /**
     * Writes the bells as an array, then emits the caller's list back.
     */
    public Observable<List<Bell>> setBellsList(List<Bell> bellList) {
        return Observable.create(emitter -> {
            Bell[] array = new Bell[bellList.size()];
            bellList.toArray(array);
            cacheDatabase.bellsDao().setBells(array);
            emitter.onNext(bellList);
            emitter.onComplete();
        });
    }

    /**
     * Emits the music list read through musicsDao.
     */
    public Observable<List<Music>> getMusicList(){
        return cacheDatabase.musicsDao().getMusicList().toObservable();
    }

    /**
     * Writes the music as an array, then emits the caller's list back.
     */
    public Observable<List<Music>> setMusicList(List<Music> musicList) {
        return Observable.create(emitter -> {
            Music[] array = new Music[musicList.size()];
            musicList.toArray(array);
            cacheDatabase.musicsDao().setMusicList(array);
            emitter.onNext(musicList);
            emitter.onComplete();
        });
    }

    /**
     * Read-only: a missing user is not created here. If there is no settings row, no user
     * settings, or an empty theme id, it emits "Light". For example, an unknown userID gives
     * "Light".
     */
    public Observable<String> getActiveAppTheme(String userID){
        return Observable.create(emitter -> {
            LocalSettings localSettings = settingsDataBase.settingsDao().getSettings(userID);
            emitter.onNext(localSettings != null && localSettings.getUserSettings() != null && !TextUtils.isEmpty(localSettings.getUserSettings().getActiveAppThemeID())
                        ? localSettings.getUserSetting().getActiveAppThemeID() : "Light");
            emitter.onComplete();
        });
    }

    /**
     * The last video theme row's id, as LocalSettings.prepare picks it; "" when there is none, which
     * VideoThemeSetting.prepare takes as the first theme. A missing user is not created here.
     */
    public Observable<String> getActiveVideoTheme(String userID){
        return Observable.create(emitter -> {
            LocalSettings localSettings = settingsDataBase.settingsDao().getSettings(userID);
            // A null settings row becomes an empty list, so the size check below covers both
            // cases. Example: rows with ids "a" then "b" give "b". If the last row's id is empty,
            // it gives "", even when earlier rows have ids.
            List<VideoThemeSetting> rows = localSettings != null ? localSettings.VThemeSetting : new ArrayList<>();
            emitter.onNext(rows.size() > 0 && !TextUtils.isEmpty(rows.get(rows.size() - 1).getActiveThemeID())
                        ? rows.get(rows.size() - 1).getActiveThemeID() : "");
            emitter.onComplete();
        });
    }

    /**
     * Read-only as well: an unknown user gives Gender.UNKNOWN, and no user row is inserted.
     */
    public Observable<Gender> getActiveUserGender(String userID){
        return Observable.create(emitter -> {
            UserSetting userSetting = settingsDataBase.settingsDao().getUserSettings(userID);
            if (userSetting == null) {
                emitter.onNext(Gender.UNKNOWN);
            } else {
                emitter.onNext(userSetting.getGender());
            }
            emitter.onComplete();
        });
    }

    /**
     * A null settings row becomes a UserNotFoundError. onErrorResumeNext catches only that error:
     * it creates the user and subscribes to getSettings again. Any other DAO error passes through
     * unchanged. The settings that come out are run through prepare with the given theme and music
     * lists.
     */
    public Observable<LocalSettings> getSettings(String userID, List<ISoundTheme> iSoundThemes, List<IVideoTheme> iVideoThemeList, List<IMusic> musicList){
        return Observable.<LocalSettings>create(emitter -> {
            LocalSettings localSettings = settingsDataBase.settingsDao().getSettings(userID);
            if(localSettings == null){
                emitter.onError(new UserNotFoundError(userID));
            } else {
                emitter.onNext(localSettings);
            }
            // After onError the emitter is already terminated, so this onComplete has no effect on
            // that path.
            emitter.onComplete();
        }).onErrorResumeNext(error -> {
            if(error instanceof UserNotFoundError){
                return createNewUser(userID).andThen(getSettings(userID, iSoundThemes, iVideoThemeList, musicList));
            }
            return Observable.error(error);
        }).flatMap(localSettings -> Observable.just(localSettings.prepare(iVideoThemeList, iSoundThemes, musicList)));
    }

    /**
     * The DAO returns the number of updated rows; zero means no row exists for userID. The user is
     * then created and the whole write runs again, this time updating the new row.
     */
    public Completable setUserActiveAppTheme(String userID, String activeTheme){
        return Completable
                .create(emitter -> {
                    // Only UserNotFoundError triggers that recovery; other errors are passed on by
                    // the Completable.error branch below.
                    int changedItemCount = settingsDataBase.settingsDao().setAppThemeSettings(userID, activeTheme);
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(
                        error -> {
                            if (error instanceof UserNotFoundError) {
                                return createNewUser(userID).andThen(setUserActiveAppTheme(userID, activeTheme));
                            }
                            return Completable.error(error);
                        }
                );
    }

    /**
     * Packs soundType and itemID into one stored value with UserSetting.getRawFromData.
     * getLastActiveSoundContentData reads it back as a Pair through getLastSoundContent.
     */
    public Completable setLastUserActiveContent(String userID, SoundType soundType, String itemID) {
        return Completable
                .create(emitter -> {
                    int changedItemCount = settingsDataBase.settingsDao().setLastActiveSoundContent(userID, UserSetting.getRawFromData(soundType, itemID));
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(
                        error -> {
                            if (error instanceof UserNotFoundError) {
                                return createNewUser(userID).andThen(setLastUserActiveContent(userID, soundType, itemID));
                            }
                            return Completable.error(error);
                        }
                );
    }

    /**
     * Writes an empty value into the same column that setLastUserActiveContent fills. A missing
     * user is handled the same way: the user is created and the write is retried.
     */
    public Completable clearLastUserActiveContent(String userID) {
        return Completable
                .create(emitter -> {
                    int changedItemCount = settingsDataBase.settingsDao().setLastActiveSoundContent(userID, "");
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(
                        error -> {
                            if (error instanceof UserNotFoundError) {
                                return createNewUser(userID).andThen(clearLastUserActiveContent(userID));
                            }
                            return Completable.error(error);
                        }
                );
    }

    /**
     * A missing user is created and the read runs again.
     */
    public Observable<Pair<SoundType, String>> getLastActiveSoundContentData(String userID){
        // Unlike getActiveUserGender, a null UserSetting here becomes an error, so a first read
        // for a new user always inserts that user.
        return Observable.<Pair<SoundType, String>>create(emitter -> {
            UserSetting userSetting = settingsDataBase.settingsDao().getUserSettings(userID);
            if (userSetting == null) {
                emitter.onError(new UserNotFoundError(userID));
            } else {
                emitter.onNext(userSetting.getLastSoundContent());
            }
            emitter.onComplete();
        }).onErrorResumeNext(
                error -> {
                    if(error instanceof UserNotFoundError){
                        return createNewUser(userID).andThen(getLastActiveSoundContentData(userID));
                    }
                    return Observable.error(error);
                }
        );
    }

    /**
     * Stores the numeric form from gender.getVal(). A null gender throws inside create and reaches
     * subscribers as an ordinary error, without creating a user.
     */
    public Completable setUserGender(String userID, Gender gender){
        return Completable
                .create(emitter -> {
                    int changedItemCount = settingsDataBase.settingsDao().setUserGender(userID, gender.getVal());
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(error -> {
                    if (error instanceof UserNotFoundError) {
                        return createNewUser(userID).andThen(setUserGender(userID, gender));
                    }
                    return Completable.error(error);
                });
    }

    /**
     * Uses the boolean overload of setAppThemeSettings, which is separate from the String overload
     * used for the app theme id.
     */
    public Completable setVideoThemeEnabled(String userID, boolean enabled){
        return Completable
                .create(emitter -> {
                    int changedItemCount = settingsDataBase.settingsDao().setAppThemeSettings(userID, enabled);
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(error -> {
                    if (error instanceof UserNotFoundError) {
                        return createNewUser(userID).andThen(setVideoThemeEnabled(userID, enabled));
                    }
                    return Completable.error(error);
                });
    }

    /**
     * The float level is passed straight to the DAO, with no range check in this method.
     */
    public Completable setGlobalSoundThemeVolume(String userID, float soundLevel){
        return Completable
                .create(emitter -> {
                    int changedItemCount = settingsDataBase.settingsDao().setGlobalSoundThemeVolume(userID, soundLevel);
                    if (changedItemCount == 0) {
                        emitter.onError(new UserNotFoundError(userID));
                    }
                    emitter.onComplete();
                })
                .onErrorResumeNext(error -> {
                    if (error instanceof UserNotFoundError) {
                        return createNewUser(userID).andThen(setGlobalSoundThemeVolume(userID, soundLevel));
                    }
                    return Completable.error(error);
                });
    }

    /**
     * Same widening copy as getSingles, here to IVideoTheme.
     */
    public Observable<List<IVideoTheme>> getVideoThemes(){
        return cacheDatabase.videoDao().getVideoThemes()
                .toObservable()
                .flatMap(list -> Observable.just(new ArrayList<>(list)));
    }

    /**
     * Writes the themes as an array, then emits a widened copy so the result type is
     * List<IVideoTheme>.
     */
    public Observable<List<IVideoTheme>> setVideoThemes(List<VideoTheme> themes){
        return Observable.create(emitter -> {
            VideoTheme[] array = new VideoTheme[themes.size()];
            themes.toArray(array);
            cacheDatabase.videoDao().setVideoThemes(array);
            emitter.onNext(new ArrayList<>(themes));
            emitter.onComplete();
        });
    }

    /**
     * Adds a new VideoThemeSetting row on every call instead of updating one. getActiveVideoTheme
     * reads the last row, so the latest call wins. No user is created here.
     */
    public Completable setUserActiveVideoTheme(String userID, String videoTheme){
        return Completable.create(emitter -> {
            settingsDataBase.settingsDao().addVideoThemeSetting(new VideoThemeSetting(userID, videoTheme));
            emitter.onComplete();
        });
    }

    /**
     * Adds a new MusicSetting row on each call, in the same way as video themes, and does not
     * create a missing user.
     */
    public Completable setUserActiveMusic(String userID, String music){
        return Completable.create(emitter -> {
            settingsDataBase.settingsDao().addMusicSetting(new MusicSetting(userID, music));
            emitter.onComplete();
        });
    }

    /**
     * Same widening copy as getSingles, here to ISoundTheme.
     */
    public Observable<List<ISoundTheme>> getSoundThemes(){
        return cacheDatabase.soundDao().getSoundThemes()
                .toObservable()
                .flatMap(list -> Observable.just(new ArrayList<>(list)));
    }

    /**
     * Writes the themes as an array, then emits a widened copy typed as List<ISoundTheme>.
     */
    public Observable<List<ISoundTheme>> setSoundThemes(List<SoundTheme> themes){
        return Observable.create(emitter -> {
            SoundTheme[] array = new SoundTheme[themes.size()];
            themes.toArray(array);
            cacheDatabase.soundDao().setSoundThemes(array);
            emitter.onNext(new ArrayList<>(themes));
            emitter.onComplete();
        });
    }

    /**
     * Updates first and inserts only when nothing changed. Example: the first call for user "u"
     * and sound "0" updates 0 rows and inserts a preference; a second call updates 1 row and
     * inserts nothing.
     */
    public Completable setSoundThemeSettings(String userID, String soundID, int soundLevel){
        return Completable.create(emitter -> {
            int changedItemsCount = settingsDataBase.settingsDao().updateSoundThemesSettings(userID, soundID, soundLevel);
            if (changedItemsCount == 0) {
                settingsDataBase.settingsDao().setSoundThemesSettings(new SoundThemeItemPreferences(userID, soundID, soundLevel));
            }
            emitter.onComplete();
        });
    }

    /**
     * Inserts the user row, then gives sound ids "0" and "1" a level of 25. Because andThen chains
     * these steps, the preferences are written only after the user row succeeds. Each default goes
     * through the update-or-insert in setSoundThemeSettings, so any existing preference for those
     * ids is updated rather than duplicated.
     */
    private Completable createNewUser(String userID){
        return Completable.create(emitter -> {
            settingsDataBase.settingsDao().setUserSettings(new UserSetting(userID));
            emitter.onComplete();
        }).andThen(setSoundThemeSettings(userID, "0", 25))
                .andThen(setSoundThemeSettings(userID, "1", 25));
    }
}
