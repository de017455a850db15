package com.bravivel.social.core;

import android.os.Handler;
import android.os.Looper;

import com.bravivel.social.core.beans.NetworkTag;

/**
 * A network an account signs in with. No provider SDK is on this host, so the account is the one
 * the setting lorretia.social.account names (a system property), and the access token has the form
 * "<provider>:<email>", which the account server's openidconnect sign-in accepts. An empty setting
 * means no account: the listener gets an error.
 */
public abstract class SocialNetwork {

    public static final String ACCOUNT_PROPERTY = "lorretia.social.account";
    public static final String DEFAULT_ACCOUNT = "demo@lorretia.co";

    private final NetworkTag tag;

    protected SocialNetwork(NetworkTag tag) {
        this.tag = tag;
    }

    public NetworkTag getTag() {
        return tag;
    }

    /** Answers on the main thread, as a sign-in screen would. */
    public void getAccessToken(LoginListener listener) {
        String account = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT).trim();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account.isEmpty())
                listener.onGetError(new IllegalStateException("no " + tag.name().toLowerCase() + " account"));
            else
                listener.onGetAccessToken(tag, tag.name().toLowerCase() + ":" + account);
        });
    }
}
