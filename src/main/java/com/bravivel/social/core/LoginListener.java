/*
 * Receives a social sign-in's result: the network's access token, or an error.
 */
package com.bravivel.social.core;

import com.bravivel.social.core.beans.NetworkTag;

public interface LoginListener {
    void onGetAccessToken(NetworkTag networkTag, String accessToken);

    void onGetError(Throwable th);
}
