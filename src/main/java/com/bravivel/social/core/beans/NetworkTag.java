package com.bravivel.social.core.beans;

/** The social networks an account can sign in with; the name in lower case is the server's provider. */
public enum NetworkTag {
    FACEBOOK, GOOGLE
}
