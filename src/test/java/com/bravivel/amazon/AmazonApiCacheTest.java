package com.bravivel.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import local_server.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import ru.ralmezo.database.DBProvider;
import ru.ralmezo.database.DbApi;
import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.IToken;
import ru.ralmezo.resources.errors._common.NoInternetError;
import ru.ralmezo.resources.utils.LanguageUtils;

/**
 * The catalogue comes from the local server's DynamoDB stand-in through the Cognito credentials of
 * a guest identity, is written to the Room cache on first load, and is served from that cache once
 * the network and the server are gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmazonApiCacheTest {
    private LocalServer server;
    private Context context;
    private String sharedServer;

    /** A server of its own (the test stops it), on another port than the shared TestServer's. */
    @Before
    public void setUp() {
        server = LocalServer.start(0);
        sharedServer = System.getProperty("lorretia.server");
        System.setProperty("lorretia.server", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (sharedServer != null) System.setProperty("lorretia.server", sharedServer);
        else System.clearProperty("lorretia.server");
    }

    /** What user:getCognitoToken hands a guest: identityId and its OpenID token. */
    private IToken guestToken() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"action\":\"user:getCognitoToken\",\"body\":{\"guest\":true}}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject body;
        try (InputStream in = c.getInputStream()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("body");
        }
        String token = body.get("token").getAsString(), identityId = body.get("identityId").getAsString();
        // The app's naming: getCognitoIdentify is the OpenID token, getCognitoPoolID the identity id.
        return new IToken() {
            public String getCognitoIdentify() { return token; }
            public String getCognitoPoolID() { return identityId; }
        };
    }

    /** The guest's identity with a token that the server never issued. */
    private IToken unknownToken() throws Exception {
        String identityId = guestToken().getCognitoPoolID();
        return new IToken() {
            public String getCognitoIdentify() { return "unknown-token"; }
            public String getCognitoPoolID() { return identityId; }
        };
    }

    private static List<String> names(List<? extends ISingle> singles) {
        List<String> names = new ArrayList<>();
        for (ISingle s : singles) names.add(s.getName());
        return names;
    }

    @Test
    public void catalogueIsCachedOnFirstLoadAndServedFromTheCacheOffline() throws Exception {
        DbApi[] db = {new DBProvider(context, LanguageUtils.Language.ENGLISH).getApi()};
        AmazonApi api = new AmazonProvider(context).getApi(() -> db[0], LanguageUtils.Language.ENGLISH);
        Single<IToken> token = Single.just(guestToken());
        int[] expirations = {0};

        AmazonApi.Request online = api.withToken(token, () -> expirations[0]++).blockingFirst();
        List<ISingle> singles = online.getSingles(false).timeout(30, TimeUnit.SECONDS).blockingFirst();
        assertEquals(List.of("Morning calm", "Deep sleep", "Focus"), names(singles));
        assertTrue(singles.get(1).isPremium());
        assertEquals(3, online.getBellList().timeout(30, TimeUnit.SECONDS).blockingFirst().size());
        assertEquals(0, expirations[0]);
        // The first load wrote the rows to Room.
        assertEquals(3, db[0].getSingles().blockingFirst().size());

        // Server gone while the network is up: the refresh fails and is not taken as done.
        server.stop();
        server = null;
        assertNotNull(online.invalidateCache().subscribeOn(Schedulers.io()).blockingGet(120, TimeUnit.SECONDS));

        // Network gone too: no active connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        db[0] = new DBProvider(context, LanguageUtils.Language.ENGLISH).getApi();

        // The same token resumes the clients without a call, and the catalogue comes from Room.
        AmazonApi.Request offline = api.withToken(token, () -> expirations[0]++).blockingFirst();
        List<ISingle> cached = offline.getSingles(false).timeout(30, TimeUnit.SECONDS).blockingFirst();
        assertEquals(List.of("Morning calm", "Deep sleep", "Focus"), names(cached));
        assertEquals(2, cached.get(0).getOptionsList().size());
        List<IBell> bells = offline.getBellList().timeout(30, TimeUnit.SECONDS).blockingFirst();
        assertEquals("Tibetan bowl", bells.get(0).getName());
        // What was never loaded is not there to serve.
        Throwable error = null;
        try {
            offline.getMoods(false).timeout(30, TimeUnit.SECONDS).blockingFirst();
        } catch (NoInternetError expected) {
            error = expected;
        }
        assertTrue(error instanceof NoInternetError);
    }

    @Test
    public void aTokenWhoseSetupFailedIsSetUpAgainNotResumed() throws Exception {
        AmazonApi api = new AmazonProvider(context).getApi(() -> new DBProvider(context, LanguageUtils.Language.ENGLISH).getApi(), LanguageUtils.Language.ENGLISH);
        Single<IToken> token = Single.just(unknownToken());
        assertThrows(NotAuthorizedException.class, () -> api.withToken(token, () -> { }).blockingFirst());
        assertThrows(NotAuthorizedException.class, () -> api.withToken(token, () -> { }).blockingFirst());
    }
}
