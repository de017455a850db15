/*
 * Connects the app's content and per-user data to AWS: withToken signs in a Cognito identity,
 * builds an S3 public-path generator, a DynamoDB mapper and four Cognito Sync datasets, stores
 * them in fields of the outer object and emits a Request holding the same references. Request
 * serves content lists (singles, series, moods, bells, music, themes) from the local database
 * first. It scans DynamoDB and writes the result locally only when the local list is empty and a
 * network is up, then marks items with favorite and recent flags. Favorites, recents, reminders
 * and statistics live as JSON strings in the sync datasets, and each change rewrites them whole. A
 * Request must come from a withToken emission, because the mapper and datasets stay null until a
 * setup finishes.
 */
package com.bravivel.amazon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataAccessNotAuthorizedException;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.bravivel.amazon.s3.AmazonS3Client;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.ralmezo.database.DbApi;
import ru.ralmezo.database.models.Bell;
import ru.ralmezo.database.models.ContentNimbus;
import ru.ralmezo.database.models.Favorite;
import ru.ralmezo.database.models.Mood;
import ru.ralmezo.database.models.Music;
import ru.ralmezo.database.models.Recent;
import ru.ralmezo.database.models.Reminder;
import ru.ralmezo.database.models.Series;
import ru.ralmezo.database.models.SeriesEpisode;
import ru.ralmezo.database.models.SoundTheme;
import ru.ralmezo.database.models.Statistic;
import ru.ralmezo.database.models.VideoTheme;
import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IFavorite;
import ru.ralmezo.resources.beans.interfaces.IMood;
import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.IRecent;
import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.IToken;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.common.IContent;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.errors._common.NoInternetError;
import ru.ralmezo.resources.utils.DownloadProgress;
import ru.ralmezo.resources.utils.FileStreamController;
import ru.ralmezo.resources.utils.LanguageUtils;

public class AmazonApi {
    /**
     * Used by Request for connectivity checks, the S3 path generator, the table name resolver and
     * file cache lookups.
     */
    private Context context;
    /**
     * These six fields stay null until a withToken setup finishes. Each Request keeps its own
     * copies of the references, so a later setup with another identity does not change Requests
     * already handed out.
     */
    private AmazonS3PublicPathGenerator s3PathGenerator;
    private DynamoDBMapper dbMapper;
    private Dataset favoritesDataSet;
    private Dataset recentsDataSet;
    private Dataset remindersDataSet;
    private Dataset statisticDataSet;
    /**
     * Identity id of the last finished setup; withToken compares it with the incoming token to
     * choose between resuming and rebuilding.
     */
    private String everHelperToken;
    /**
     * Passed to the table name resolver, so DynamoDB table names follow the language given at
     * construction.
     */
    private LanguageUtils.Language language;
    /**
     * Its getApi is called on every local read or write rather than once.
     */
    private LocalDbApiProvider dbApiProvider;
    /**
     * Shared by every Request of this object because Request is an inner class. Only
     * invalidateCache assigns it, and only to true, so once all seven server fetches succeed they
     * never run again for this AmazonApi instance.
     */
    private boolean wasCacheInvalidated;

    /**
     * Only initialises the Cognito manager for the us-east-1 region; no credentials, mapper or
     * datasets exist until withToken runs.
     */
    public AmazonApi(Context context, LanguageUtils.Language language, LocalDbApiProvider dbApiProvider) {
        NimbusCognitoSyncClientManager.init(context, Regions.US_EAST_1);
        this.context = context;
        this.language = language;
        this.dbApiProvider = dbApiProvider;
    }

    /**
     * Wipes the sync client's local data and completes two seconds later. A thrown exception is
     * reported through onError, and the onComplete that follows is then ignored, because an RxJava
     * emitter accepts only one terminal event.
     */
    public Completable logOut() {
        return Completable.create(e -> {
            try {
                NimbusCognitoSyncClientManager.getInstance().getSyncClient().wipeData();
            } catch (Exception ex) {
                e.onError(ex);
            }
            e.onComplete();
        }).delay(2, TimeUnit.SECONDS);
    }

    /**
     * Emits one Request per subscription, on the single scheduler. The stored identity id is read
     * when this method is called, not when the result is subscribed. If it is non-empty and equals
     * the token's Cognito identity, the current fields are wrapped as they are; otherwise the full
     * login and setup below runs. The retry policy resubscribes only the inner branch, so a retry
     * repeats the setup without re-reading the stored id.
     */
    public Observable<Request> withToken(Single<IToken> tokenSingle, Callback callback) {
        // A null stored id is mapped to an empty string, so the equals call below always has a
        // non-null receiver.
        return Observable.just(TextUtils.isEmpty(everHelperToken) ? "" : everHelperToken)
                .subscribeOn(Schedulers.single())
                .flatMap(everhelperToken -> tokenSingle.flatMapObservable(token -> {
                    boolean isTokenEmpty = TextUtils.isEmpty(everhelperToken);
                    // equals returns false for a null identity, so a null identity also forces a
                    // fresh setup.
                    boolean isTokenChanged = !everhelperToken.equals(token.getCognitoIdentify());

                    Observable<Request> observable;
                    if(!isTokenEmpty && !isTokenChanged) {
                        observable = Observable.just(new Request(dbMapper, "Resumed", s3PathGenerator, favoritesDataSet, recentsDataSet, remindersDataSet, statisticDataSet));
                    } else {
                        observable = Observable.create(e -> {
                            try {
                                // Only the two authorization failures end the stream here; any
                                // other addLogin exception is ignored and setup continues.
                                NimbusCognitoSyncClientManager.getInstance().addLogin(token.getCognitoPoolID(), token.getCognitoIdentify());
                            } catch (Exception ex) {
                                if (ex instanceof NotAuthorizedException || ex instanceof DataAccessNotAuthorizedException) {
                                    e.onError(ex);
                                    e.onComplete();
                                    return;
                                }
                            }
                            try {
                                // Only the S3 client gets the 5000 ms connection and socket
                                // timeouts; the DynamoDB client on the next line is built without
                                // a ClientConfiguration.
                                s3PathGenerator = new AmazonS3PublicPathGenerator(new AmazonS3Client(NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider(), new ClientConfiguration().withConnectionTimeout(5000).withSocketTimeout(5000)), context);
                                // The resolver receives the context and language, so every scan
                                // and load made through a Request goes to the tables it resolves.
                                dbMapper = new DynamoDBMapper(new AmazonDynamoDBClient(NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider()), new DynamoDBMapperConfig(new NimbusLocalizationAmazonTableNameResolver(context, language)));
                                
                                // Each dataset is opened locally, created if absent, and scheduled
                                // to synchronize when connectivity allows. The string passed to
                                // each callback appears only in its log lines.
                                CognitoSyncManager syncClient = NimbusCognitoSyncClientManager.getInstance().getSyncClient();
                                favoritesDataSet = syncClient.openOrCreateDataset("Favorites");
                                favoritesDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("init", "Favorites"));
                                recentsDataSet = syncClient.openOrCreateDataset("Recents");
                                recentsDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("init", "Recents"));
                                remindersDataSet = syncClient.openOrCreateDataset("Reminders");
                                remindersDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("init", "Reminders"));
                                statisticDataSet = syncClient.openOrCreateDataset("Statistics");
                                statisticDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("init", "Statistic"));

                                // If this or any earlier call in the block throws, the fields
                                // assigned so far keep their new values while everHelperToken
                                // keeps the old one.
                                syncClient.refreshDatasetMetadata();
                                // Only a finished setup is resumed by later calls with this token.
                                everHelperToken = token.getCognitoIdentify();
                                // The Request receives its own references to the newly built
                                // mapper, generator and datasets.
                                e.onNext(new Request(dbMapper, "Created", s3PathGenerator, favoritesDataSet, recentsDataSet, remindersDataSet, statisticDataSet));
                            } catch (Exception ex) {
                                e.onError(ex);
                            }
                            e.onComplete();
                        });
                    }
                    // The callback runs on each authorization failure before the retry policy
                    // decides whether to resubscribe, so it can fire once per attempt.
                    return observable.doOnError(e -> {
                        if (e instanceof NotAuthorizedException || e instanceof DataAccessNotAuthorizedException) {
                            callback.onTokenExpirationEnd();
                        }
                    })
                            .retryWhen(new RetryObservableWithDelay(1, 500, NotAuthorizedException.class));
                }));
    }

    /**
     * Implemented by the caller to learn that setup failed with NotAuthorizedException or
     * DataAccessNotAuthorizedException.
     */
    public interface Callback {
        void onTokenExpirationEnd();
    }

    /**
     * Sync callback that adds debug logging to each outcome. Conflict, failure and success
     * delegate to DefaultSyncCallback after logging, while deletion and merge return true without
     * further work.
     */
    private class NimbusSyncCallBack extends DefaultSyncCallback {
        private String action;
        private String dataSetName;

        public NimbusSyncCallBack(String action, String dataSetName) {
            this.action = action;
            this.dataSetName = dataSetName;
        }

        @Override
        public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
            // Reading the pool and identity ids can throw; the try keeps a logging failure from
            // affecting the sync result.
            try {
                Log.d("DataSet", "Action - " + action + "\nDataSetName - " + dataSetName + "\nIdentityPoolId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityPoolId() + "\nIdentityId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityId() + "\nResult - onConflict");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onConflict(dataset, conflicts);
        }

        @Override
        public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
            try {
                Log.d("DataSet", "Action - " + action + "\nDataSetName - " + dataSetName + "\nPollID - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityPoolId() + "\nResult - onDatasetDeleted");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The boolean goes back to the sync manager, and this callback returns true for every
            // deleted dataset.
            return true;
        }

        @Override
        public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
            try {
                Log.d("DataSet", "Action - " + action + "\nDataSetName - " + dataSetName + "\nPollID - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityPoolId() + "\nResult - onDatasetsMerged");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Likewise true for every merge, whatever dataset names are listed.
            return true;
        }

        @Override
        public void onFailure(DataStorageException dse) {
            try {
                Log.d("DataSet", "Action - " + action + "\nDataSetName - " + dataSetName + "\nIdentityPoolId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityPoolId() + "\nIdentityId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityId() + "\nResult - onFailure");
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onFailure(dse);
        }

        @Override
        public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
            try {
                Log.d("DataSet", "Action - " + action + "\nDataSetName - " + dataSetName + "\nIdentityPoolId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityPoolId() + "\nIdentityId - " + NimbusCognitoSyncClientManager.getInstance().getCredentialsProvider().getIdentityId() + "\nResult - onSuccess");
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(dataset, updatedRecords);
        }
    }

    /**
     * Per-session handle on the services set up by withToken. Its own fields shadow the outer ones
     * of the same names, while context, dbApiProvider, wasCacheInvalidated and isNetworkAvailable
     * come from the enclosing AmazonApi.
     */
    public class Request {
        private DynamoDBMapper dbMapper;
        private AmazonS3PublicPathGenerator s3PathGenerator;
        private Dataset favoritesDataSet;
        private Dataset recentsDataSet;
        private Dataset remindersDataSet;
        private Dataset statisticDataSet;

        public Request(DynamoDBMapper dbMapper, String message, AmazonS3PublicPathGenerator s3PathGenerator, Dataset favoritesDataSet, Dataset recentsDataSet, Dataset remindersDataSet, Dataset statisticDataSet) {
            this.dbMapper = dbMapper;
            this.s3PathGenerator = s3PathGenerator;
            this.favoritesDataSet = favoritesDataSet;
            this.recentsDataSet = recentsDataSet;
            this.remindersDataSet = remindersDataSet;
            this.statisticDataSet = statisticDataSet;
        }

        /**
         * Once the shared flag is set, later calls complete at once without touching the server.
         */
        public Completable invalidateCache() {
            if (wasCacheInvalidated) {
                return Completable.complete();
            }

            // Each server fetch writes its list to the local database. The zip emits only after
            // every one of the seven sources has emitted. If any source fails, or completes
            // without emitting, the zip ends with no item and the flag stays false.
            return Observable.zip(
                    getServerSingles(),
                    getServerSeries(),
                    getServerBellList(),
                    getServerMusicList(),
                    getServerVideoThemes(),
                    getServerSoundThemes(),
                    getServerMoods(),
                    (singles, series, bellLists, musicLists, videoThemes, soundThemes, moods) -> true)
                    .flatMapCompletable(s -> {
                        // Set only on the zip's success path, so a failed refresh is attempted
                        // again on the next call.
                        wasCacheInvalidated = true;
                        return Completable.complete();
                    });
        }

        /**
         * Local singles win whenever there are any; the server is scanned only when the local list
         * is empty, a network is up and fromCacheOnly is false. Examples: empty, online and false
         * goes to the server; empty and true emits an empty list; empty, offline and false fails
         * with NoInternetError. Each option matching a SINGLE_OPTION favorite is then flagged in
         * place.
         */
        public Observable<List<ISingle>> getSingles(boolean fromCacheOnly) {
            return getLocalSingles().flatMap(singles -> {
                boolean needsToGetFromServer = singles.size() == 0 && isNetworkAvailable() && !fromCacheOnly;
                if (needsToGetFromServer) {
                    return getServerSingles();
                } else if (singles.size() != 0) {
                    return Observable.just(singles);
                } else if (fromCacheOnly) {
                    return Observable.just(new ArrayList<ISingle>());
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(singles -> getFavorites(SoundType.SINGLE_OPTION).flatMap(favorites ->
                    Observable.fromIterable(singles).flatMap(single ->
                            Observable.fromIterable(single.getOptionsList()).flatMap(singleOption -> {
                                // Equality is checked against a fresh Favorite built from the
                                // option's sound id and type, and the first match is enough.
                                for (IFavorite favorite : favorites) {
                                    if (favorite.equals(new Favorite(singleOption.getSoundId(), singleOption.getType()))) {
                                        singleOption.setFavorite(true);
                                        break;
                                    }
                                }
                                return Observable.just(singleOption);
                            }).toList().toObservable()
                    ).toList().toObservable().flatMap(m -> Observable.just(singles))));
        }

        private Observable<List<ISingle>> getLocalSingles() {
            return dbApiProvider.getApi().getSingles();
        }

        /**
         * Scans the whole Single table, sorts it by the model's natural order and hands the list
         * to setSingles, whose emission becomes the result. With no mapper the empty list is still
         * passed to setSingles.
         */
        public Observable<List<ISingle>> getServerSingles() {
            return Observable.create((ObservableEmitter<List<ru.ralmezo.database.models.Single>> e) -> {
                List<ru.ralmezo.database.models.Single> singles = new ArrayList<>();
                if (dbMapper != null) {
                    singles.addAll(dbMapper.scan(ru.ralmezo.database.models.Single.class, new DynamoDBScanExpression()));
                }

                Collections.sort(singles);
                e.onNext(singles);
                e.onComplete();
            })
                    .flatMap(singles -> dbApiProvider.getApi().setSingles(singles));
        }

        /**
         * Any error from the local lookup, not only a missing row, switches to a DynamoDB load by
         * id. Options are flagged against SINGLE_OPTION favorites as in getSingles, then the
         * single itself is emitted.
         */
        public Observable<ISingle> getSingle(String singleId) {
            return getLocalSingle(singleId).onErrorResumeNext((Throwable e) -> getServerSingle(singleId))
                    .flatMap(single -> getFavorites(SoundType.SINGLE_OPTION).flatMap(favorites ->
                            Observable.fromIterable(single.getOptionsList()).flatMap(singleOption -> {
                                for (IFavorite favorite : favorites) {
                                    if (favorite.equals(new Favorite(singleOption.getSoundId(), singleOption.getType()))) {
                                        singleOption.setFavorite(true);
                                    }
                                }
                                return Observable.just(singleOption);
                            }).toList().toObservable().flatMap(m -> Observable.just(single))
                    ));
        }

        private Observable<ISingle> getLocalSingle(String singleId) {
            return dbApiProvider.getApi().getSingle(singleId);
        }

        /**
         * Loads one row by hash key with the Request's mapper; an exception thrown inside create
         * reaches the subscriber as onError.
         */
        private Observable<ISingle> getServerSingle(String singleId) {
            return Observable.create(e -> {
                ru.ralmezo.database.models.Single single = dbMapper.load(ru.ralmezo.database.models.Single.class, singleId);
                e.onNext(single);
                e.onComplete();
            });
        }

        /**
         * Uses getSeries(false), so it can fail with NoInternetError. Keeps only series with at
         * least one episode that has options; the cast requires every episode in the list to be a
         * SeriesEpisode.
         */
        public Observable<List<ISeries>> getSeriesWithEpisodeOption() {
            return getSeries(false).flatMap(series -> Observable.fromIterable(series).filter(seria -> {
                for (ISeriesEpisode episode : seria.getEpisodesList()) {
                    if (((SeriesEpisode) episode).getOptionsList().size() > 0) {
                        return true;
                    }
                }
                return false;
            }).toList().toObservable());
        }

        /**
         * Picks the series list by the same local-first rules as getSingles, then fetches all
         * episodes, SERIES_EPISODE favorites and recents once. Each series' episode list is
         * rebuilt from the episodes whose series field equals the series id, and the final list is
         * sorted.
         */
        public Observable<List<ISeries>> getSeries(boolean fromCacheOnly) {
            return getLocalSeries().flatMap(series -> {
                boolean needsToGetFromServer = series.size() == 0 && isNetworkAvailable() && !fromCacheOnly;
                if (needsToGetFromServer) {
                    return getServerSeries();
                } else if (series.size() != 0) {
                    return Observable.just(series);
                } else if (fromCacheOnly) {
                    return Observable.just(new ArrayList<Series>());
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(series -> getSeriesEpisodes().flatMap(episodes ->
                    getFavorites(SoundType.SERIES_EPISODE).flatMap(favorites ->
                            getRecent(SoundType.SERIES_EPISODE).flatMap(recents ->
                                    Observable.fromIterable(series).flatMap(seria -> {
                                        List<SeriesEpisode> seriesEpisodes = new ArrayList<>();
                                        for (SeriesEpisode episode : episodes) {
                                            // An episode is skipped entirely when either id is
                                            // empty, so it gets no flags and joins no series.
                                            // Every other episode is flagged on each series pass,
                                            // before the series match is checked, and flags are
                                            // only ever set to true here.
                                            if (!TextUtils.isEmpty(seria.getId()) && !TextUtils.isEmpty(episode.getSeries())) {
                                                for (IFavorite favorite : favorites) {
                                                    if (favorite.equals(new Favorite(episode.getId(), episode.getType()))) {
                                                        episode.setFavorite(true);
                                                    }
                                                }
                                                for (IRecent recent : recents) {
                                                    if (recent.equals(new Recent(episode.getId(), episode.getType()))) {
                                                        episode.setRecent(true);
                                                    }
                                                }
                                                // Example: for series s1 and episodes with series
                                                // s1, s2 and s1, the first and third are kept, each
                                                // given a reference back to s1, then sorted by the
                                                // episode's natural order.
                                                if (seria.getId().equals(episode.getSeries())) {
                                                    episode.setGeneratedSeries(seria);
                                                    seriesEpisodes.add(episode);
                                                }
                                            }
                                        }
                                        Collections.sort(seriesEpisodes);
                                        seria.setEpisodesList(seriesEpisodes);
                                        return Observable.just(seria);

                                    }).toList().toObservable())))).flatMap(seriesList -> {
                        Collections.sort(seriesList);
                        // Copying into a new ArrayList turns the list of Series into the declared
                        // list of ISeries.
                        return Observable.just(new ArrayList<>(seriesList));
                    });
        }

        /**
         * Same local-first choice. Every mood then gets the ContentNimbus entries whose id is a
         * key of its options map, in natural sort order; for options keyed a and b, and entries a
         * and c, only a is attached. The nimbus list is fetched once for all moods.
         */
        public Observable<List<IMood>> getMoods(boolean fromCacheOnly) {
            return getLocalMoods().flatMap(series -> {
                boolean needsToGetFromServer = series.size() == 0 && isNetworkAvailable() && !fromCacheOnly;
                if (needsToGetFromServer) {
                    return getServerMoods();
                } else if (series.size() != 0) {
                    return Observable.just(series);
                } else if (fromCacheOnly) {
                    return Observable.just(new ArrayList<Mood>());
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(moods -> getContentNimbus().flatMap(nimbus ->
                    Observable.fromIterable(moods).flatMap(mood -> {
                        // blockingGet returns at once here because fromIterable over an in-memory
                        // list is synchronous.
                        mood.setContentNimbuses(Observable.fromIterable(nimbus).filter(o -> mood.getOptions().containsKey(o.id)).toSortedList().blockingGet());
                        return Observable.just(mood);
                    }).toList().toObservable().flatMap(moods1 -> Observable.just(new ArrayList<>(moods1)))));
        }

        /**
         * Emits the series whose id equals id, nothing if none matches, and each one if several
         * do.
         */
        public Observable<ISeries> getSeria(String id, boolean fromCacheOnly) {
            return getSeries(fromCacheOnly).flatMap(series ->
                    Observable.fromIterable(series).filter(seria -> seria.getId().equals(id)).flatMap(Observable::just));
        }

        private Observable<List<Series>> getLocalSeries() {
            return dbApiProvider.getApi().getSeries();
        }

        /**
         * Same scan, sort and local write as getServerSingles, for the Series table.
         */
        public Observable<List<Series>> getServerSeries() {
            return Observable.create((ObservableEmitter<List<Series>> e) -> {
                ArrayList<Series> series = new ArrayList<Series>();
                if (dbMapper != null) {
                    series.addAll(dbMapper.scan(Series.class, new DynamoDBScanExpression()));
                }
                Collections.sort(series);
                e.onNext(series);
                e.onComplete();
            })
                    .flatMap(series -> dbApiProvider.getApi().setSeries(series));
        }

        private Observable<List<Mood>> getLocalMoods() {
            return dbApiProvider.getApi().getMoods();
        }

        /**
         * Same scan, sort and local write as getServerSingles, for the Mood table.
         */
        public Observable<List<Mood>> getServerMoods() {
            return Observable.create((ObservableEmitter<List<Mood>> e) -> {
                List<Mood> moods = new ArrayList<>();
                if (dbMapper != null) {
                    moods.addAll(dbMapper.scan(Mood.class, new DynamoDBScanExpression()));
                }
                Collections.sort(moods);
                e.onNext(moods);
                e.onComplete();
            })
                    .flatMap(moods -> dbApiProvider.getApi().setMoods(moods));
        }


        /**
         * Unlike the main lists there is no cache-only flag: an empty local table with no network
         * fails with NoInternetError. The list is zipped with getSeries(true), which never
         * contacts the server, to attach each entry's series. Entries with a singles id then start
         * a separate subscription to getSingle.
         */
        private Observable<List<ContentNimbus>> getContentNimbus() {
            return getLocalContentNimbus().flatMap(contentNimbus -> {
                boolean needsToGetFromServer = contentNimbus.size() == 0 && isNetworkAvailable();
                if (needsToGetFromServer) {
                    return getServerContentNimbus();
                } else if (contentNimbus.size() != 0) {
                    return Observable.just(contentNimbus);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).zipWith(getSeries(true), (nimbus, series) -> {
                for (ContentNimbus nimbus1 : nimbus) {
                    // An entry naming a series absent from the cached list gets null as its
                    // content song.
                    if (nimbus1.series != null) {
                        ISeries song = null;
                        for (ISeries oSong : series) {
                            if (oSong.getId().equals(nimbus1.series)) {
                                song = oSong;
                                break;
                            }
                        }
                        nimbus1.setContentSong(song);
                    }
                }
                return nimbus;
            }).flatMap(nimbuses -> Observable.fromIterable(nimbuses).flatMap(nimbus -> {
                    if (nimbus.singles != null) {
                        // publish().connect() subscribes right away and its result is discarded,
                        // so the entry is emitted below without waiting. Whether the song and
                        // female URL are set before the list reaches the caller depends on whether
                        // getSingle emits synchronously.
                        getSingle(nimbus.singles).flatMap(song -> {
                            nimbus.setContentSong(song);
                            // The female URL is filled only when absent, from the option whose
                            // male URL equals the entry's content.
                            if (nimbus.getContentFemale() == null) {
                                Observable.fromIterable(song.getOptionsList()).filter(o -> o.getUrl(Voice.MALE).equals(nimbus.content)).flatMap(option -> {
                                  nimbus.setContentFemale(option.getUrl(Voice.FEMALE));
                                  return Observable.just(option);
                                }).publish().connect();
                            }
                            return Observable.just(nimbus);
                        }).publish().connect();
                    }
                    return Observable.just(nimbus);
                }).toList().toObservable()
                );
        }

        private Observable<List<ContentNimbus>> getLocalContentNimbus() {
            return dbApiProvider.getApi().getContentNimbus();
        }


        /**
         * Unlike the other server reads, the local write is started separately and its result
         * ignored, and the scanned list itself is emitted.
         */
        private Observable<List<ContentNimbus>> getServerContentNimbus() {
            return Observable.create((ObservableEmitter<List<ContentNimbus>> e) -> {
                List<ContentNimbus> nimbuses = new ArrayList<>();
                if (dbMapper != null) {
                    nimbuses.addAll(dbMapper.scan(ContentNimbus.class, new DynamoDBScanExpression()));
                }

                Collections.sort(nimbuses);
                e.onNext(nimbuses);
                e.onComplete();
            })
                    .flatMap(nimbuses -> {
                        dbApiProvider.getApi().setContentNimbus(nimbuses).subscribe();
                        return Observable.just(nimbuses);
                    });
        }

        /**
         * Returns the first entry whose id equals the content's sound id; with no match it fails
         * with a plain Error.
         */
        private Observable<ContentNimbus> getSingleContentNimbus(ISoundContent content) {
            return getContentNimbus().flatMap(contentNimbus -> {
                for (ContentNimbus nimbus : contentNimbus) {
                    if (nimbus.getId().equals(content.getSoundId())) {
                        return Observable.just(nimbus);
                    }
                }


                return Observable.error(new Error());
            });
        }

        /**
         * Runs blocking calls on the subscribing thread. It takes the first emitted nimbus list,
         * picks the first entry whose content equals the male sound URL, stamps the time and waits
         * for the local write. With no match, blockingFirst throws NoSuchElementException, which
         * create reports through onError.
         */
        public Completable setContentNimbusOpened(ISoundContent content, Long time) {
            return Completable.create(e -> {

                ContentNimbus model = Observable.fromIterable(getContentNimbus().blockingFirst()).filter(contentNimbus -> contentNimbus.getContent().equals(content.getSoundURL(Voice.MALE))).blockingFirst();
                model.setLastOpened(time);
                dbApiProvider.getApi().setContentNimbus(model).blockingAwait();

                e.onComplete();
            });
        }

        /**
         * Episodes follow the local-first rule without a cache-only flag; the trailing toList step
         * re-emits the same list once.
         */
        private Observable<List<SeriesEpisode>> getSeriesEpisodes() {
            return getLocalSeriesEpisodes().flatMap(episodes -> {
                if (episodes.size() == 0 && isNetworkAvailable()) {
                    return getServerSeriesEpisodes();
                } else if (episodes.size() != 0) {
                    return Observable.just(episodes);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(episodes -> Observable.fromIterable(episodes)
                    .toList()
                    .toObservable()
                    .flatMap(s -> Observable.just(episodes)));
        }

        private Observable<List<SeriesEpisode>> getLocalSeriesEpisodes() {
            return dbApiProvider.getApi().getSeriesEpisodes();
        }

        private Observable<List<SeriesEpisode>> getServerSeriesEpisodes() {
            return Observable.create((ObservableEmitter<List<SeriesEpisode>> e) -> {
                List<SeriesEpisode> episodesList = new ArrayList<>();
                if (dbMapper != null) {
                    episodesList.addAll(dbMapper.scan(SeriesEpisode.class, new DynamoDBScanExpression()));
                }

                Collections.sort(episodesList);
                e.onNext(episodesList);
                e.onComplete();
            })
                    .flatMap(episodes -> dbApiProvider.getApi().setSeriesEpisodes(episodes));
        }

        /**
         * Same local-first rule; the copy widens the list of Bell to the declared list of IBell.
         */
        public Observable<List<IBell>> getBellList() {
            return getLocalBellList().flatMap(bells -> {
                if (bells.size() == 0 && isNetworkAvailable()) {
                    return getServerBellList();
                } else if (bells.size() != 0) {
                    return Observable.just(bells);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(bells -> Observable.just(new ArrayList<>(bells)));
        }

        private Observable<List<Bell>> getLocalBellList() {
            return dbApiProvider.getApi().getBellsList();
        }

        /**
         * Same scan, sort and local write as getServerSingles, for the Bell table.
         */
        public Observable<List<Bell>> getServerBellList() {
            return Observable.create((ObservableEmitter<List<Bell>> e) -> {
                List<Bell> bells = new ArrayList<>();
                if (dbMapper != null) {
                    bells.addAll(dbMapper.scan(Bell.class, new DynamoDBScanExpression()));
                }

                Collections.sort(bells);
                e.onNext(bells);
                e.onComplete();
            }).flatMap(bells -> dbApiProvider.getApi().setBellsList(bells));
        }

        /**
         * Same rule as bells. Each track is then flagged for MUSIC favorites and recents, matched
         * through fresh Favorite and Recent objects built from its id and type. The result is
         * sorted and copied to the declared interface list.
         */
        public Observable<List<IMusic>> getMusicList() {
            return getLocalMusicList().flatMap(musics -> {
                if (musics.size() == 0 && isNetworkAvailable()) {
                    return getServerMusicList();
                } else if (musics.size() != 0) {
                    return Observable.just(musics);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(musics ->
                    getFavorites(SoundType.MUSIC).flatMap(favorites ->
                            getRecent(SoundType.MUSIC).flatMap(recents ->
                                    Observable.fromIterable(musics).flatMap(music -> {
                                        List<IMusic> musicList = new ArrayList<>();
                                        for (IFavorite favorite : favorites) {
                                            if (favorite.equals(new Favorite(music.getId(), music.getType()))) {
                                                music.setFavorite(true);
                                            }
                                        }
                                        for (IRecent recent : recents) {
                                            if (recent.equals(new Recent(music.getId(), music.getType()))) {
                                                music.setRecent(true);
                                            }
                                        }
                                        Collections.sort(musicList);
                                        return Observable.just(music);
                                    }).toList().toObservable()))).flatMap(d -> {
                        Collections.sort(d);
                        return Observable.just(new ArrayList<>(d));
                    });
        }


        private Observable<List<Music>> getLocalMusicList() {
            return dbApiProvider.getApi().getMusicList();
        }

        /**
         * Same scan, sort and local write as getServerSingles, for the Music table.
         */
        public Observable<List<Music>> getServerMusicList() {
            return Observable.create((ObservableEmitter<List<Music>> e) -> {
                List<Music> musics = new ArrayList<>();
                if (dbMapper != null) {
                    musics.addAll(dbMapper.scan(Music.class, new DynamoDBScanExpression()));
                }

                Collections.sort(musics);
                e.onNext(musics);
                e.onComplete();
            }).flatMap(musics -> dbApiProvider.getApi().setMusicList(musics));
        }

        /**
         * With local set, the path is returned unchanged. Otherwise the Request's S3 generator
         * produces the URL, so this needs a Request from a finished setup.
         */
        public Observable<String> generatePublicUrl(String filePath, boolean local) {
            if (local) {
                return Observable.just(filePath);
            }
            return s3PathGenerator.generatePublicUrl(filePath);
        }

        /**
         * A theme whose URL is already in the file cache gets its content replaced by the cached
         * file's path; others pass through. Because flatMap merges inner streams, the list order
         * can differ from the sorted local order when the cache call emits later. Each theme also
         * appears once per event that call emits.
         */
        public Observable<List<IVideoTheme>> getVideoThemes() {
            return getLocalVideoThemes().flatMap(videoThemes -> {
                if (videoThemes.size() == 0 && isNetworkAvailable()) {
                    return getServerVideoThemes();
                } else if (videoThemes.size() != 0) {
                    return Observable.just(videoThemes);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(videoThemes -> Observable.fromIterable(videoThemes).flatMap(videoTheme -> {
                if (FileStreamController.isFileWithUrlPresentInCache(videoTheme.getURL())) {
                    return FileStreamController.downloadedOrGetCachedFile(context, videoTheme.getURL()).flatMap((DownloadProgress event) -> {
                        ((VideoTheme) videoTheme).setContent(event.getFile().getPath());
                        return Observable.just(videoTheme);
                    });
                } else {
                    return Observable.just(videoTheme);
                }
            }).toList().toObservable());
        }

        private Observable<List<IVideoTheme>> getLocalVideoThemes() {
            return dbApiProvider.getApi().getVideoThemes();
        }

        /**
         * The cast through List<?> holds because every element comes from scanning VideoTheme.
         */
        public Observable<List<IVideoTheme>> getServerVideoThemes() {
            return Observable.create((ObservableEmitter<List<IVideoTheme>> e) -> {
                List<IVideoTheme> videoThemes = new ArrayList<>();
                if (dbMapper != null) {
                    videoThemes.addAll(dbMapper.scan(VideoTheme.class, new DynamoDBScanExpression()));
                }

                Collections.sort(videoThemes);
                e.onNext(videoThemes);
                e.onComplete();
            }).flatMap(videoThemes -> dbApiProvider.getApi().setVideoThemes((List<VideoTheme>) (List<?>) videoThemes));
        }

        /**
         * Same as getVideoThemes, except that the cache key is the theme's content, and that
         * content is then overwritten with the local path.
         */
        public Observable<List<ISoundTheme>> getSoundThemes() {
            return getLocalSoundThemes().flatMap(soundThemes -> {
                if (soundThemes.size() == 0 && isNetworkAvailable()) {
                    return getServerSoundThemes();
                } else if (soundThemes.size() != 0) {
                    return Observable.just(soundThemes);
                } else {
                    return Observable.error(new NoInternetError());
                }
            }).flatMap(soundThemes -> Observable.fromIterable(soundThemes).flatMap(soundTheme -> {
                if (FileStreamController.isFileWithUrlPresentInCache(soundTheme.getContent())) {
                    return FileStreamController.downloadedOrGetCachedFile(context, soundTheme.getContent()).flatMap((DownloadProgress event) -> {
                        ((SoundTheme) soundTheme).setContent(event.getFile().getPath());
                        return Observable.just(soundTheme);
                    });
                } else {
                    return Observable.just(soundTheme);
                }
            }).toList().toObservable());
        }

        public Observable<List<ISoundTheme>> getLocalSoundThemes() {
            return dbApiProvider.getApi().getSoundThemes();
        }

        /**
         * Same scan, sort and cast as getServerVideoThemes, for the SoundTheme table.
         */
        public Observable<List<ISoundTheme>> getServerSoundThemes() {
            return Observable.create((ObservableEmitter<List<ISoundTheme>> e) -> {
                List<ISoundTheme> soundThemes = new ArrayList<>();
                if (dbMapper != null) {
                    soundThemes.addAll(dbMapper.scan(SoundTheme.class, new DynamoDBScanExpression()));
                }

                Collections.sort(soundThemes);
                e.onNext(soundThemes);
                e.onComplete();
            }).flatMap(soundThemes -> dbApiProvider.getApi().setSoundThemes((List<SoundTheme>) (List<?>) soundThemes));
        }

        /**
         * Rebuilds the whole favorites list. The first entry equal to (id, type) is removed, and
         * with add true a new one goes to the front, so re-adding moves an item to the top.
         * Entries are stored by their toString forms as a JSON string array under key content,
         * which getAllFavorites parses back as type before the first slash and id after it. put
         * changes the local dataset, and the sync call pushes it when connectivity allows.
         */
        public Completable setAsFavorite(SoundType type, String id, boolean add) {
            return getAllFavorites().flatMapCompletable(favorites -> {
                for (IFavorite fav : favorites) {
                    if (fav.equals(new Favorite(id, type))) {
                        // Breaking right after remove keeps the for-each from advancing its
                        // iterator over the modified list, which would throw
                        // ConcurrentModificationException.
                        favorites.remove(fav);
                        break;
                    }
                }
                Favorite songId = new Favorite(id, type);
                if (add) {
                    favorites.add(0, songId);
                }
                List<String> stringList = new ArrayList<>();
                for (IFavorite favorite : favorites) {
                    stringList.add(favorite.toString());
                }
                String save = new Gson().toJson(stringList);
                favoritesDataSet.put("content", save);
                favoritesDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("setAsFavorite - " + songId + " - " + true, "Favorites"));
                return Completable.complete();
            });
        }

        /**
         * Zips one emission each of music, series and singles, then walks favorites in stored
         * order, so the newest additions come first. getMusicList has no cache-only flag and can
         * fail with NoInternetError even when fromCacheOnly is true. A type other than the three
         * handled adds nothing.
         */
        public Observable<List<IContent>> getAllFavoritesDetailed(boolean fromCacheOnly) {
            return getAllFavorites().flatMap(favorites -> Observable.zip(getMusicList(), getSeries(fromCacheOnly), getSingles(fromCacheOnly), (musicList, seriesList, singleList) -> {
                List<IContent> favoritesList = new ArrayList<>();
                for (IFavorite favorite : favorites) {
                    switch (favorite.getType()) {
                        case MUSIC:
                            for (IMusic favoritedContent : musicList) {
                                if (favoritedContent.getId().equals(favorite.getId())) {
                                    favoritesList.add(favoritedContent);
                                }
                            }
                            break;
                        case SERIES_EPISODE:
                            for (ISeries series : seriesList) {
                                // A series is searched only when its id occurs inside the favorite
                                // id; within it the first episode with an equal sound id is taken.
                                if (favorite.getId().contains(series.getId())) {
                                    for (ISeriesEpisode episode : series.getEpisodesList()) {
                                        if (episode.getSoundId().equals(favorite.getId())) {
                                            favoritesList.add(episode);
                                            break;
                                        }
                                    }
                                }
                            }
                            // series episode favorites are matched against the music list as well
                            for (IMusic favoritedContent : musicList) {
                                if (favoritedContent.getId().equals(favorite.getId())) {
                                    favoritesList.add(favoritedContent);
                                }
                            }
                            break;
                        case SINGLE_OPTION:
                            // Every option of every single with a matching sound id is added, so
                            // matches in several singles all appear.
                            for (ISingle item : singleList) {
                                for (ISingleOption option : item.getOptionsList())
                                    if (option.getSoundId().equals(favorite.getId())) {
                                        favoritesList.add(option);
                                    }
                            }
                            break;
                    }
                }
                return favoritesList;
            }));
        }

        public Observable<List<IFavorite>> getFavorites(SoundType type) {
            return getAllFavorites().flatMap(favorites -> Observable.fromIterable(favorites).filter(soundId -> soundId.getType().equals(type)).toList().toObservable());
        }

        /**
         * Each stored string is split at the first slash only: x/y/z gives type text x and id y/z.
         * A string without a slash throws on split[1], and any exception from getType is caught
         * too; either way the entry is dropped silently.
         */
        public Observable<List<IFavorite>> getAllFavorites() {
            return getFavoritesAsStringList().flatMap(stringList -> {
                List<IFavorite> favoritesList = new ArrayList<>();
                for (String string : stringList) {
                    String[] split = string.split("/", 2);
                    try {
                        favoritesList.add(new Favorite(split[1], SoundType.getType(split[0])));
                    } catch (Throwable ignored) {

                    }
                }
                return Observable.just(favoritesList);
            });
        }

        /**
         * A null result from Gson, as for a null content value, becomes an empty list.
         */
        private Observable<List<String>> getFavoritesAsStringList() {
            return Observable.create(e -> {
                String string = favoritesDataSet.get("content");
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> list = new Gson().fromJson(string, listType);
                if (list == null) {
                    e.onNext(new ArrayList<>());
                } else {
                    e.onNext(list);
                }
                e.onComplete();
            });
        }

        /**
         * Moves (id, type) to the front of the recents list, removing its earlier occurrence, and
         * stores the list in the same string form as favorites. This method never trims the list,
         * so it grows by one entry per distinct item.
         */
        public Completable setAsRecent(SoundType type, String id) {
            return getAllRecent().flatMapCompletable(recents -> {
                for (IRecent recent : recents) {
                    if (recent.equals(new Recent(id, type))){
                        recents.remove(recent);
                        break;
                    }
                }

                Recent recent = new Recent(id, type);
                recents.add(0, recent);
                List<String> stringList = new ArrayList<>();
                for (IRecent iRecent : recents) {
                    stringList.add(iRecent.toString());
                }

                String save = new Gson().toJson(stringList);
                recentsDataSet.put("content", save);
                recentsDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("setAsRecent - " + recent.toString(), "Recents"));
                return Completable.complete();
            });
        }

        /**
         * Same lookup as getAllFavoritesDetailed but over recents, and here series episodes are
         * not also matched against the music list.
         */
        public Observable<List<IContent>> getAllRecentDetailed(boolean fromCacheOnly) {
            return getAllRecent().flatMap(favorites -> Observable.zip(getMusicList(), getSeries(fromCacheOnly), getSingles(fromCacheOnly), (musicList, seriesList, singleList) -> {
                List<IContent> recentList = new ArrayList<>();
                for (IRecent favorite : favorites) {
                    switch (favorite.getType()) {
                        case MUSIC:
                            for (IMusic favoritedContent : musicList) {
                                if (favoritedContent.getId().equals(favorite.getId())) {
                                    recentList.add(favoritedContent);
                                }
                            }
                            break;
                        case SERIES_EPISODE:
                            for (ISeries series : seriesList) {
                                if (favorite.getId().contains(series.getId())) {
                                    for (ISeriesEpisode episode : series.getEpisodesList()) {
                                        if (episode.getSoundId().equals(favorite.getId())) {
                                            recentList.add(episode);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        case SINGLE_OPTION:
                            for (ISingle item : singleList) {
                                for (ISingleOption option : item.getOptionsList())
                                    if (option.getSoundId().equals(favorite.getId())) {
                                        recentList.add(option);
                                    }
                            }
                            break;
                    }
                }
                return recentList;
            }));
        }

        /**
         * Filters all recents to one type, keeping their stored order.
         */
        public Observable<List<IRecent>> getRecent(SoundType type) {
            return getAllRecent().flatMap(recentList -> Observable.fromIterable(recentList).filter(soundId -> soundId.getType().equals(type)).toList().toObservable());
        }

        public Observable<List<IRecent>> getAllRecent() {
            return getRecentAsStringList().flatMap(stringList -> {
                List<IRecent> recents = new ArrayList<>();
                for (String string : stringList) {
                    String[] split = string.split("/", 2);
                    try {
                        recents.add(new Recent(split[1], SoundType.getType(split[0])));
                    } catch (Throwable ignored) {
                    }
                }
                return Observable.just(recents);
            });
        }

        private Observable<List<String>> getRecentAsStringList() {
            return Observable.create(e -> {
                String string = recentsDataSet.get("content");
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> list = new Gson().fromJson(string, listType);
                if (list == null) {
                    e.onNext(new ArrayList<>());
                } else {
                    e.onNext(list);
                }
                e.onComplete();
            });
        }

        /**
         * Appends without checking for an existing id. Reminders are stored as Gson JSON of the
         * objects themselves rather than as strings. getRemindersList reads them back as Reminder,
         * so only fields that Reminder declares survive the round trip.
         */
        public Observable<IReminder> addReminder(IReminder reminder) {
            return getRemindersList().flatMap(reminders1 -> {
                reminders1.add(reminder);
                List<IReminder> copyList = new ArrayList<>();
                copyList.addAll(reminders1);
                String save = new Gson().toJson(copyList);
                remindersDataSet.put("content", save);
                remindersDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("addReminder - " + reminder.toString(), "Reminder"));
                return Observable.just(reminder);
            });
        }

        /**
         * Removes the first reminder with the id and writes back only when one was found; the id
         * is emitted either way.
         */
        public Observable<String> removeReminder(String id) {
            return getRemindersList().flatMap(reminders -> {
                boolean remove = false;
                for (IReminder i : reminders) {
                    if (i.getId().equals(id)) {
                        remove = true;
                        reminders.remove(i);
                        break;
                    }
                }
                if (remove) {
                    List<IReminder> copyList = new ArrayList<>();
                    copyList.addAll(reminders);
                    String save = new Gson().toJson(copyList);
                    remindersDataSet.put("content", save);
                    remindersDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("removeReminder - " + id, "Reminder"));
                }
                return Observable.just(id);
            });
        }

        /**
         * Replaces the first reminder with a matching id at the same position; set changes no
         * structure, so the loop's iterator stays valid. With no match nothing is written, and the
         * given reminder is still emitted.
         */
        public Observable<IReminder> editReminder(IReminder reminder) {
            return getRemindersList().flatMap(reminders -> {
                boolean edited = false;
                int i2 = 0;
                for (IReminder i : reminders) {
                    if (i.getId().equals(reminder.getId())) {
                        edited = true;
                        reminders.set(i2, reminder);
                        break;
                    }
                    i2++;
                }
                if (edited) {
                    List<IReminder> copyList = new ArrayList<>();
                    copyList.addAll(reminders);
                    String save = new Gson().toJson(copyList);
                    remindersDataSet.put("content", save);
                    remindersDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("editReminder - " + reminder.toString(), "Reminder"));
                }
                return Observable.just(reminder);
            });
        }

        /**
         * Deserializes content as a list of Reminder, and a null result becomes an empty list. The
         * copy into a new ArrayList gives callers a mutable list they can change before writing it
         * back.
         */
        public Observable<List<IReminder>> getRemindersList() {
            return Observable.create((ObservableEmitter<List<IReminder>> e) -> {
                String string = remindersDataSet.get("content");
                Type listType = new TypeToken<List<Reminder>>() {
                }.getType();
                List<IReminder> list = new Gson().fromJson(string, listType);
                if (list == null) {
                    e.onNext(new ArrayList<>());
                } else {
                    e.onNext(list);
                }
                e.onComplete();
            }).flatMap(list -> Observable.just(new ArrayList<>(list)));
        }

        /**
         * Missing or empty keys default to zero duration, zero sessions and an empty JSON array.
         * Duration is parsed as a decimal string and rounded, so 12.6 gives 13. A parse failure
         * ends the stream with onError.
         */
        public Observable<Statistic> getStatistic() {
            return Observable.create(e -> {
                try {
                    String durationString = statisticDataSet.get("duration");
                    String sessionsString = statisticDataSet.get("sessions");
                    String statisticString = statisticDataSet.get("statistic");
                    long duration = TextUtils.isEmpty(durationString) ? 0 : Math.round(Double.parseDouble(durationString));
                    int sessions = TextUtils.isEmpty(sessionsString) ? 0 : Integer.parseInt(sessionsString);
                    String statistic = TextUtils.isEmpty(statisticString) ? "[]" : statisticString;
                    e.onNext(new Statistic(duration, sessions, statistic));
                } catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            });
        }

        /**
         * Divides time by 1000 as a double before Statistic adds it, so 1500 becomes 1.5. The
         * duration string must stay parseable by Double.parseDouble, and sessions by
         * Integer.parseInt, because getStatistic reads them back that way.
         */
        public Completable addStatisticItem(long time) {
            return getStatistic().flatMap(statistic -> Observable.just(statistic.addStatisticItem(time / 1000D))).flatMapCompletable(statistic -> {
                statisticDataSet.put("duration", statistic.getDurationNonFormatted().toString());
                statisticDataSet.put("sessions", statistic.getSessions() + "");
                String json = new Gson().toJson(statistic.getStatistics());
                statisticDataSet.put("statistic", json);
                statisticDataSet.synchronizeOnConnectivity(new NimbusSyncCallBack("addStatisticItem - " + statistic.toString(), "Statistic"));
                return Completable.complete();
            });
        }
    }

    /**
     * Evaluated when a local read emits, so the answer reflects connectivity at that moment; it
     * requires an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * getApi is called on every access, so the provider may hand out a different DbApi over time.
     */
    public interface LocalDbApiProvider {
        DbApi getApi();
    }
}
