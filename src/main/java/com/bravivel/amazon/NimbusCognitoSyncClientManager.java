package com.bravivel.amazon;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSAbstractCognitoDeveloperIdentityProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitosync.AmazonCognitoSyncClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import java.util.HashMap;
import java.util.Map;

import ru.ralmezo.amazonsdk.BuildConfig;

/**
 * Process-wide Cognito state: the credentials provider (developer-authenticated identities: the
 * identity id and OpenID token come from the app's own sync server, user:getCognitoToken) and the
 * Cognito Sync manager built on it.
 */
public class NimbusCognitoSyncClientManager {
    /** Logins key of an OpenID token that Cognito issued for a developer-authenticated identity. */
    private static final String COGNITO_LOGIN = "cognito-identity.amazonaws.com";

    private static NimbusCognitoSyncClientManager instance;

    private final Context context;
    private final NimbusIdentityProvider identityProvider;
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final CognitoSyncManager syncClient;

    private NimbusCognitoSyncClientManager(Context context, Regions region) {
        this.context = context;
        ClientConfiguration configuration = new ClientConfiguration();
        identityProvider = new NimbusIdentityProvider(BuildConfig.COGNITO_USER_POOL_ID, configuration, region);
        credentialsProvider = new CognitoCachingCredentialsProvider(context, identityProvider, region, configuration);
        syncClient = newSyncManager(context, region, credentialsProvider, new NimbusCognitoSyncClient(credentialsProvider, configuration));
    }

    /**
     * CognitoSyncManager takes its own client only through a package-private constructor, so it is
     * reached by reflection (see NimbusCognitoSyncClient for why the module's client can't be used).
     */
    private static CognitoSyncManager newSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider,
                                                     AmazonCognitoSyncClient client) {
        try {
            Constructor<CognitoSyncManager> constructor = CognitoSyncManager.class.getDeclaredConstructor(
                    Context.class, Regions.class, CognitoCachingCredentialsProvider.class, AmazonCognitoSyncClient.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, region, provider, client);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CognitoSyncManager has no constructor taking a client", e);
        }
    }

    /**
     * The first call builds the clients; later calls (every AmazonApi does one) keep them, unless
     * they come from another application (a new process state, as in tests).
     */
    public static synchronized void init(Context context, Regions region) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new NimbusCognitoSyncClientManager(application, region);
        }
    }

    public static synchronized NimbusCognitoSyncClientManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NimbusCognitoSyncClientManager.init was not called");
        }
        return instance;
    }

    public CognitoSyncManager getSyncClient() {
        return syncClient;
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Signs the provider in as this identity with this OpenID token and fetches its credentials
     * at once, so a rejected token fails here (NotAuthorizedException) and not in a later call.
     */
    public synchronized void addLogin(String identityId, String openIdToken) {
        identityProvider.setIdentity(identityId, openIdToken);
        Map<String, String> logins = new HashMap<>();
        logins.put(COGNITO_LOGIN, openIdToken);
        credentialsProvider.setLogins(logins);
        credentialsProvider.refresh();
    }

    /**
     * Hands out the identity and token given by addLogin; the app's server makes them, so there
     * is nothing to ask Cognito for here.
     */
    private static class NimbusIdentityProvider extends AWSAbstractCognitoDeveloperIdentityProvider {

        NimbusIdentityProvider(String identityPoolId, ClientConfiguration configuration, Regions region) {
            super(null, identityPoolId, configuration, region);
        }

        void setIdentity(String identityId, String openIdToken) {
            update(identityId, openIdToken);
        }

        @Override
        public String getProviderName() {
            return COGNITO_LOGIN;
        }

        @Override
        public String refresh() {
            return getToken();
        }
    }
}
