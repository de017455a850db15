/*
 * Caches a Cognito identity and pool id pair for each user in an SPManager store named "DbAuth".
 * When nothing usable is cached, it fetches a pair through EverHelperApi. Each key is
 * COGNITO_TOKEN_MODEL_KEY plus the user id, or "Guest" for an empty id, and each value is
 * TokenModel serialized to JSON with Gson. getCognitoToken reads the cache. On a miss, a refresh
 * request or a null decode, it fetches a guest or user token and stores it through addToken before
 * emitting it. removeToken blanks the entry, so the next read fetches again.
 */
package com.bravivel.nimbus_sdk;

import android.content.Context;
import android.text.TextUtils;

import com.bravivel.amazon.AmazonApi;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import ru.ralmezo.everhelpersdk.EverHelperApi;
import ru.ralmezo.resources.beans.interfaces.IToken;
import ru.ralmezo.resources.errors._common.NoCognitoTokenFoundError;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

class TokenStorage {
    /**
     * Prefix for every stored entry. For example, user "42" is stored under "CT_M:42".
     */
    private final String COGNITO_TOKEN_MODEL_KEY = "CT_M:";
    /**
     * Used in place of a null or empty user id, so all anonymous calls share one entry.
     */
    private final String GUEST_USER_ID = "Guest";

    private SPManager spManager;
    private AmazonApi amazonApi;
    private EverHelperApi everHelperApi;

    public TokenStorage(Context context, AmazonApi amazonApi, EverHelperApi everHelperApi) {
        spManager = new SPManager(context, "DbAuth");
        this.amazonApi = amazonApi;
        this.everHelperApi = everHelperApi;
    }

    /**
     * Single.create is lazy, so the write happens only when something subscribes. The stored model
     * is emitted right after the write.
     */
    public Single<IToken> addToken(String userId, String cognitoIdentify, String cognitoPoolId) {
        return Single.create(emitter -> {
            TokenModel model = new TokenModel(cognitoIdentify, cognitoPoolId);
            String key = TextUtils.isEmpty(userId) ? GUEST_USER_ID : userId;
            String modelStr = serialize(model);
            spManager.put(COGNITO_TOKEN_MODEL_KEY + key, modelStr);
            emitter.onSuccess(model);
        });
    }

    public Single<IToken> getCognitoToken(String userId) {
        return getCognitoToken(userId, false);
    }

    /**
     * refresh true skips the cache but takes the same cache-miss path, so it always fetches a new
     * token and overwrites the stored one.
     */
    public Single<IToken> getCognitoToken(String userId, boolean refresh) {
        return Single.create((SingleOnSubscribe<IToken>) emitter -> {
            String key = userId;
            if (TextUtils.isEmpty(key))
                key = GUEST_USER_ID;
            String modelString = spManager.get(COGNITO_TOKEN_MODEL_KEY + key, "");
            if (TextUtils.isEmpty(modelString) || refresh) {
                emitter.onError(new NoCognitoTokenFoundError(key));
            } else {
                // Text that Gson cannot parse throws here. Single.create turns that into an error
                // that is not NoCognitoTokenFoundError, so it is passed on and does not trigger a
                // fetch.
                IToken token = deserialize(modelString);
                if (token == null) {
                    emitter.onError(new NoCognitoTokenFoundError(key));
                } else {
                    emitter.onSuccess(token);
                }
            }
        }).onErrorResumeNext(throwable -> {
            // Only the cache-miss error triggers a fetch. Any other upstream error is passed
            // through unchanged.
            if (throwable instanceof NoCognitoTokenFoundError) {
                String finalUserId = TextUtils.isEmpty(userId) ? GUEST_USER_ID : userId;
                // The guest check uses the normalized id, so an empty userId takes the guest path.
                // singleOrError fails if the source emits no token or more than one.
                return finalUserId.equals(GUEST_USER_ID) ?
                        everHelperApi.getCognitoGuestToken().singleOrError().flatMap(t -> addToken(finalUserId, t.getCognitoIdentify(), t.getCognitoPoolID()))
                        :
                        everHelperApi.getCognitoUserToken(userId).singleOrError()
                                .flatMap(t -> addToken(finalUserId, t.getCognitoIdentify(), t.getCognitoPoolID()));
            } else
                return Single.error(throwable);

        });
    }

    /**
     * Stores an empty string instead of deleting the key. getCognitoToken treats that the same as
     * a missing entry.
     */
    public void removeToken(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = GUEST_USER_ID;
        }
        spManager.put(COGNITO_TOKEN_MODEL_KEY + userId, "");
    }

    private String serialize(TokenModel model) {
        return new Gson().toJson(model);
    }

    /**
     * Returns null when the stored JSON is the literal null, and getCognitoToken then treats it as
     * a cache miss.
     */
    private TokenModel deserialize(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, TokenModel.class);
    }

    /**
     * Gson uses the field names cognitoIdentifier and cognitoPoolID as JSON keys. Renaming either
     * field stops entries that are already stored from reading back.
     */
    class TokenModel implements IToken {
        private String cognitoIdentifier;
        private String cognitoPoolID;

        public TokenModel(String cognitoIdentifier, String cognitoPoolID) {
            this.cognitoIdentifier = cognitoIdentifier;
            this.cognitoPoolID = cognitoPoolID;
        }

        @Override
        public String getCognitoIdentify() {
            return cognitoIdentifier;
        }

        @Override
        public String getCognitoPoolID() {
            return cognitoPoolID;
        }
    }
}
